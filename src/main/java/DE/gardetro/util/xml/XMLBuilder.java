package DE.gardetro.util.xml;

/**
 * Klasse zum Bauen einer XML-Datei. Es wird ein fortlaufender String
 * aufgebaut, der Wurzel, Element und Attribut enthaelt.
 *  
 */
public class XMLBuilder {

	/**
	 * Holds the whole document; closeDataStream returns this buffer itself, so later calls keep
	 * appending to it.
	 */
	private StringBuffer xmlBuffer = new StringBuffer();

	/**
	 * Starte den Datenteil
	 *  
	 */
	public void newDataStream() {
		xmlBuffer.append("<?xml version=\"1.0\"?>");
		// Everything between newDataStream and closeDataStream lies inside the root element
		// "Daten".
		insertOpenTag("Daten");
	}

	/**
	 * Fuegt einen Tag mit Namen ein, dessen Wert im Attribut "Wert" steht.
	 * 
	 * @param tagName
	 * @param tagValue
	 */
	public void insertTag(String tagName, String tagValue) {
		// Only the value is escaped, tagName is written as given; e.g. ("Ort", "a & b") gives <Ort
		// Wert="a &amp; b" />.
		xmlBuffer.append("<" + tagName + " " + "Wert=\"" + escapeAttribute(tagValue) + "\" />");
	}

	/**
	 * Schreibt den Opening Tag hinein
	 * 
	 * @param tagName
	 */
	public void insertOpenTag(String tagName) {
		xmlBuffer.append("<" + tagName + ">");
	}

	/**
	 * Closing Tag
	 * 
	 * @param tagName
	 */
	public void insertCloseTag(String tagName) {
		xmlBuffer.append("</" + tagName + ">");
	}

	/**
	 * Beende den Datenteil
	 *  
	 */
	public StringBuffer closeDataStream() {
		insertCloseTag("Daten");
		return xmlBuffer;
	}

	/**
	 * Maskiert die in einem Attributwert nicht erlaubten Zeichen.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) {
			// A null value stays null and is then appended by the concatenation as the text
			// "null".
			return null;
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			// Single quotes stay as they are, since the value is delimited by double quotes.
			case '"':
				buf.append("&quot;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
