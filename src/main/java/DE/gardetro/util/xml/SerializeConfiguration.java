package DE.gardetro.util.xml;

/**
 * 
 * Hilfsklasse zum Konfigurieren des XMLSerialisers
 *  
 */
public class SerializeConfiguration  {
	/**
	 * Liefert die DTD, die in die doctype-Zeile des XML-Outputs aufgenommen
	 * werden soll.
	 * 
	 * @return DTD oder null
	 */
	public String getDtd() {
		return dtd;
	}
	/**
	 * Setzt die DTD, die in die doctype-Zeile des XML-Outputs aufgenommen
	 * werden soll.
	 * 
	 * @param dtd
	 *            DTD oder null
	 */
	public void setDtd(String dtd) {
		// Null or "" means no DOCTYPE; ParserFactory writes a value starting with "http:" as
		// public id, anything else as system id.
		this.dtd = dtd;
	}
	/**
	 * Liefert den Wert ob den XML-Output einruecken soll.
	 * 
	 * @return true, wenn eingerueckt wird
	 */
	public boolean isIndent() {
		return indent;
	}
	/**
	 * Setzt den Wert ob den XML-Output einruecken soll.
	 * 
	 * @param indent
	 *            true, wenn eingerueckt werden soll
	 */
	public void setIndent(boolean indent) {
		// false also makes ParserFactory preserve whitespace.
		this.indent = indent;
	}
	/**
	 * Liefert die Encodierung
	 * 
	 * @return Encoding
	 */
	public String getEncoding() {
		return encoding;
	}
	/**
	 * Setzt den Encoding
	 * 
	 * @param encoding
	 *            Encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	/**
	 * Liefert die Serialisierungsmethode
	 * 
	 * @return Methode
	 */
	public String getMethod() {
		return method;
	}
	/**
	 * Setzt die Serialisierungsmethode
	 * 
	 * @param method
	 *            Methode
	 */
	public void setMethod(String method) {
		// Passed to OutputFormat as the output method, e.g. "xml".
		this.method = method;
	}
	/**
	 * Defaults: ISO-8859-1, method "xml", no DOCTYPE, indented output. ParserFactory reads all
	 * four.
	 */
	private String encoding = "ISO-8859-1";

	private String method = "xml";

	// Ist die DTD auf null, dann gibt es keine doctype-Zeile im Output
	private String dtd = null;

	// Wenn das auf true gesetzt ist, dann werden alle Tags eingerueckt und
	// nicht fortlaufend ausgegeben
	private boolean indent = true;
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
