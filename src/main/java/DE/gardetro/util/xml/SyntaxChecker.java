package DE.gardetro.util.xml;

import DE.gardetro.util.degexception.DegRTException;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Prueft ein XML-Document auf Wohlgeformtheit und darauf, ob alle Elemente und Attribute in einem Castor
 * XML-Mapping-File bekannt sind. Semantische Fehler werden nicht geprueft.
 */
public class SyntaxChecker extends DefaultHandler {

	/**
	 * Holds two Sets under the keys ELEMENTS and ATTRIBUTES, built once from the mapping file in
	 * the constructor.
	 */
	private Map xmlMapping;

	/**
	 * A Set, so a message repeated for many occurrences of the same unknown name appears once; the
	 * order of messages is not defined.
	 */
	private Set result;

	private static final String ELEMENTS = "elements";

	private static final String ATTRIBUTES = "attributes";

	/** Konstruktor */
	public SyntaxChecker(URL xmlMapping) {
		// The mapping is parsed once here; an unreadable file makes the constructor throw
		// DegRTException.
		this.xmlMapping = (Map) new XMLMappingFileHandler()
				.parse(xmlMapping);
	}

	/**
	 * prueft die Datei auf Wohlgeformtheit und auf dem Mapping unbekannte Elemente und Attribute.
	 * 
	 * @param xmlFile zu pruefende Datei
	 * @return null, wenn keine Probleme gefunden wurden, sonst die Meldungen
	 */
	public String check(URL xmlFile) {
		// A null URL is reported as a message, not as an exception.
		if (xmlFile == null) {
			return "Das XML-File existiert nicht!";
		}
		// Reset on each call so messages of an earlier check do not carry over.
		result = new HashSet();
		XMLReader xr = null;
		try {
			try {
				// Non-validating reader: no external entities and no external DTD are loaded.
				xr = ParserFactory.getInstance().getXMLReader();
			} catch (SAXException e1) {
				throw e1;
			} catch (ParserConfigurationException e1) {
				throw e1;
			}
			// The parser reads the filter's output, not the raw stream.
			XMLEntityFilter.DTDFilter dtdfilter = new XMLEntityFilter.DTDFilter(
					xmlFile.openStream());
			// Only content events are handled here; without an error handler a well-formedness
			// error ends the parse with a SAXParseException.
			xr.setContentHandler(this);
			xr.parse(dtdfilter.filter());
		} catch (ParserConfigurationException e) {
			// Every failure is recorded in the ExceptionManager and returned as a message; check
			// does not throw for parse problems.
			DE.gardetro.util.degexception.ExceptionManager
					.getManager().addException(e);
			return "Für das Analysieren der XML-Datei konnte kein XML-Parser gefunden werden!";
		} catch (org.xml.sax.SAXParseException e) {
			DE.gardetro.util.degexception.ExceptionManager
					.getManager().addException(e);
			return "Das XML-File " + xmlFile.getFile()
					+ " ist nicht \"well formed\", d. h. es ist kein gültiges XML-File!";
		} catch (Exception e) {
			DE.gardetro.util.degexception.ExceptionManager
					.getManager().addException(e);
			return "Das XML-File " + xmlFile.getFile()
					+ " konnte nicht vollständig syntaktisch untersucht werden:\n"
					+ e.getMessage();
		}

		// An empty set means no unknown names, signalled by returning null.
		if (result.size() == 0) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		Iterator i = result.iterator();
		while (i.hasNext()) {
			// Each message already ends with "\n", so no separator is added.
			buf.append((String) i.next());
		}
		return buf.toString();
	}

	/**
	 * überprüft Start-Tags auf zulässigkeit.
	 * 
	 * @param namespaceURI
	 *            ..
	 * @param localName
	 *            ..
	 * @param qName
	 *            ..
	 * @param attr
	 *            ..
	 * @throws SAXException
	 *             ..
	 */
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {

		// Compared by qName, i.e. as written including any prefix.
		if (!((Set) xmlMapping.get(ELEMENTS)).contains(qName)) {
			result
					.add("Das Element <" + qName
							+ "> ist der XML-Schnittstelle unbekannt!\n");
		}
		for (int i = 0; i < attr.getLength(); i++) {
			// Attributes are checked against one set shared by all elements, so a name known for
			// any element passes for every element.
			if (!((Set) xmlMapping.get(ATTRIBUTES)).contains(attr
					.getQName(i))) {
				result.add("Das zum Element <" + qName
						+ "> gehörende Attribut <" + attr.getQName(i)
						+ ">\nist der XML-Schnittstelle nicht bekannt\n");
			}
		}

	}

	/**
	 * Handler für das Einsammeln der Element- und Attributnamen aus einem Mapping-File, die dann für das Prüfen des
	 * XMLFiles benötigt werden. File von der Form: <?xml version="1.0" encoding="UTF-8" ?> <!DOCTYPE xml-mapping PUBLIC
	 * "-//EXOLAB/Castor Mapping DTD Version 1.0//EN" "http://castor.exolab.org/mapping.dtd"> <xml-mapping> <bind-xml
	 * name="typeID" node="attribute"/> <class name="Eintrag"> <map-to xml="EintragID1"/> <field name="typeID"
	 * type="string"> <bind-xml name="typeid" node="attribute"/> </field> <field name="id" type="string"/> </class>
	 * </xml-mapping>
	 */
	private static class XMLMappingFileHandler extends DefaultHandler {
		/**
		 * Liest das Mapping-File und liefert die Mengen der Element- und Attributnamen.
		 * 
		 * @param xmlFile
		 *            xmlFile
		 */
		public Map parse(URL xmlFile) {
			// Fresh sets per parse, so names from an earlier mapping file are not kept.
			this.elements = new HashSet();
			this.attributes = new HashSet();
			try {
				XMLReader xr = SAXParserFactory.newInstance()
						.newSAXParser().getXMLReader();
				// Keeps the external DTD named in the mapping file's DOCTYPE from being fetched
				// while reading it.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				xr.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				xr.setContentHandler(this);
				xr.parse(new InputSource(xmlFile.openStream()));
			} catch (Exception e) {
				e.printStackTrace();
				throw new DegRTException(
						"error while parsing xml file", e);
			}
			Map res = new HashMap();
			res.put(ELEMENTS, this.elements);
			res.put(ATTRIBUTES, this.attributes);
			return res;
		}

		/**
		 * Analysiert Start-Tag um relevante daten fuer die Pruefung zu erhalten.
		 * 
		 * @param namespaceURI
		 *            ..
		 * @param localName
		 *            ..
		 * @param qName
		 *            ....
		 * @param attr
		 *            ..
		 * @throws SAXException
		 *             ..
		 */

		public void startElement(String namespaceURI, String localName,
				String qName, Attributes attr) throws SAXException {
			// Nur bind-xml und map-to sind relevant.
			if (!ELEMENT_KEY_WORDS.contains(qName)) {
				return;
			}
			if (qName.equals(BIND_XML)) {
				// Any node value other than "element", such as "attribute", counts as an attribute
				// name. Without the optional node attribute Castor picks the node type from the
				// field type, so the name counts as both.
				String node = attr.getValue(NODE);
				if (node == null || node.equals("element")) {
					elements.add(attr.getValue(NAME));
				}
				if (node == null || !node.equals("element")) {
					attributes.add(attr.getValue(NAME));
				}
			} else {
				// Here the tag is map-to, whose xml attribute names an element.
				elements.add(attr.getValue(XML));
			}
		}

		// statische variablen:
		private static final Set ELEMENT_KEY_WORDS = new HashSet(); // Relevante Tag-Namen (bind-xml, map-to)
		private static final String BIND_XML = "bind-xml";

		private static final String MAP_TO = "map-to";

		private static final String NAME = "name";

		private static final String NODE = "node";

		private static final String XML = "xml";

		// Instanz-Variablen
		private Set elements; // Namen der Elemente

		private Set attributes; // Namen der Attribute

		// Statischer Initialisierer
		static {
			// Static initializers run in textual order, so ELEMENT_KEY_WORDS already exists here.
			ELEMENT_KEY_WORDS.add(BIND_XML);
			ELEMENT_KEY_WORDS.add(MAP_TO);
		}
	}
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
