package DE.gardetro.util.xml;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XMLEntityFilter ist ein SAX-Handler, der die Ereignisse eines Parsers
 * serialisiert und dabei folgende Entities herausfiltert:<BR>
 * <OL><LI>Elemente (Tags)</LI>
 * <LI>Attribute</LI></OL><BR>
 * Die Klasse ist nicht Threadsafe!<BR>
 * Der Konstruktor registriert das Objekt als ContentHandler des
 * uebergebenen Parsers; die Ausgabe wird in den uebergebenen Writer
 * geschrieben.
 */

public class XMLEntityFilter extends DefaultHandler
{

	/**
	 * Stellt die Revision dar
	 */
	public static final String RCS_REVISION = "$Revision: 445250 $";

	/**
	 * Registriert sich beim Initialisieren als ContentHandler des Parsers und
	 * serialisiert alle Ausgaben in den Writer
	 *
	 * @param xmlRdr  Der Parser, der zu serialisieren ist
	 * @param out Der Buffer, in den serialisiert wird
	 */
	public XMLEntityFilter (XMLReader xmlRdr, Writer out)
	{
		// The serializer is created before this handler is registered with the reader, so it is
		// ready when the first event arrives. Both maps start empty, so until names are added
		// everything passes through unchanged.
		this.serializer = this.getSerializer (out);
		// Elemente, die geskipt werden sollen
		this.skippedElements = new HashMap();
		// Attribute, die geskipt werden sollen
		this.skippedAttributes = new HashMap();
		// This replaces only the reader's content handler. The reader's other handlers stay as
		// they were.
		xmlRdr.setContentHandler (this);
	}

	////////////////////
	// STUFF FOR START/ENDDOCUMENT
	////////////////////
	/**
	 * Erzeugt ein StartDocument.
	 *
	 *
	 * @throws SAXException Parsefehler
	 */
	public void startDocument ()
		throws SAXException
	{
		this.serializer.startDocument ();
	}

	/**
	 * Beendet die Serialisierung.
	 *
	 *
	 * @throws SAXException Parsefehler
	 */
	public void endDocument ()
		throws SAXException
	{
		this.serializer.endDocument (); // beendet die serialisierung
	}

	////////////////////
	// STUFF FOR START/ENDELEMENT ////
	////////////////////
	/**
	 * Erzeugt ein StartElement. Pr&uuml;ft ob ein Skipp des Elements ansteht.
	 * W&auml;hrend eines Elementskipps wird nichts ausgegeben.
	 *
	 * @param namespaceURI falls vorhanden
	 * @param localName der Name des Elements
	 * @param qName
	 * @param attributes
	 *
	 * @throws SAXException Parsefehler
	 */
	public void startElement (String namespaceURI, String localName, String
							  qName, org.xml.sax.Attributes attributes)
		throws org.xml.sax.SAXException
	{
		// While skipping, start tags of nested elements are dropped together with their
		// attributes.
		if  (this.skipping)  // wenn wir gerade skippen
		{  // gehe zu folgendem Eintrag ( naechstes Element
			this.skipDepth++;
        } else  // wir skippen nicht
        {
			// Matching is on qName, the name as written with its prefix. The same element under
			// another prefix is not skipped.
			if  (this.skippedElements.containsKey (qName))  // Element soll geskipt werden
			{
				// The skipped start tag itself is not written. The end tag that ends the skip is
				// dropped in endElement.
				this.skipping = true;
				return;
			} else
			{
				// This may be the caller's own Attributes object, unchanged.
				Attributes modifiedAttribs = this.getCleanedAttributes (attributes);
				this.serializer.startElement (namespaceURI, localName, qName, modifiedAttribs);
			}
		}
	}

	/**
	 * Das Ende eines Elements. Beendet gegebenenfalls die Skipp-Prozedur.
	 *
	 *
	 * @throws SAXException Parsefehler
	 */
	public void endElement (String namespaceURI, String localName, String qName)
		throws SAXException
	{
		// While skipping, every end tag is dropped. Only the skipped element's own end tag (no
		// nested element left open) ends the skip; because of the return it is not written either.
		if  (this.skipping)  // wenn wir gerade skippen
		{
			if  (this.skipDepth == 0)  // skip ist zuende
			{
				this.skipping = false;
			} else
			{
				this.skipDepth--;
			}
			return;
		}
		this.serializer.endElement (namespaceURI, localName, qName);
	}

	/**
	 * Die Character-Methode. Wird erzeugt, wenn Daten im XML zu finden sind
	 *
	 *
	 * @param ch Char-array mit dem Input
	 * @param start startposition
	 * @param length anzahl der Zeichen von start
	 *
	 * @throws SAXException Parsefehler
	 */
	public void characters (char[] ch, int start, int length)
		throws SAXException
	{
		// Text inside a skipped element is discarded.
		if  (this.skipping)  // wenn wir gerade skippen
		{
			return;
		}
		this.serializer.characters (ch, start, length);
	}

	/**
	 * F&uuml;gt ein Element zu der Map der Elemente hinzu, die NICHT
	 * serialisiert werden sollen
	 *
	 * @param elementName Name des Elements
	 */
	public void skippedElement (String elementName)
	{
		// The map serves as a set, so adding a name twice has no effect. Names added during a
		// parse apply only to later events.
		this.skippedElements.put (elementName, elementName);
	}

	/**
	 * F&uuml;gt ein Attribute zu der Map der Atribute hinzu, die NICHT
	 * serialisiert werden sollen
	 *
	 * @param attributeName Name des Attributs
	 */
	public void skippedAttribute (String attributeName)
	{
		// Names are compared with the qualified attribute name, both in getIndex and in
		// cleanUpAttributes.
		this.skippedAttributes.put (attributeName, attributeName);
	}

	/**
	 * Erzeugt einen einr&uuml;ckenden XML-Serializer mit der Kodierung ISO-8859-1
	 *
	 * @param out Buffer in den serialisiert werden soll
	 *
	 * @return Der XML-Serializer
	 */
	private XMLSerializer getSerializer (Writer out)
	{
		XMLSerializer serializer = new XMLSerializer();
		// The third argument turns on indentation. The output declares ISO-8859-1.
		OutputFormat format = new OutputFormat ("xml", null, true);
		format.setEncoding ("ISO-8859-1");
		serializer.setOutputFormat (format);
		serializer.setOutputCharStream (out);
		return serializer;
	}

	/**
	 * Pr&uuml;ft ob im Input attribute stehen, die gefiltert (entfernt)
	 * werden sollen.
	 *
	 * @param attributes Das Objekt, das die Attribute enth&auml;lt
	 *
	 * @return Das gleiche Objekt wenn kein Attribute gefiltert wird
	 *      , ansonsten eine Kopie, die keine Daten aus der
	 *      skippedAttribute-Liste enth&auml;lt.
	 */
	private Attributes getCleanedAttributes (Attributes attributes)
	{
		// The scan stops at the first skipped name present. If none is present, no copy is made.
		Iterator iterator = this.skippedAttributes.keySet().iterator();
		while ( iterator.hasNext() )
		{
			String name = (String)iterator.next();
			if  (attributes.getIndex (name) != -1)
			{  // ein Attribut soll gefiltert werden
				return this.cleanUpAttributes (attributes);
			}
		}
		// kein Attribut muss gefiltert werden
		return attributes;
	}

	/**
	 * Erzeugt ein Kopie des Attribute-Objekts und entfernt die Attribute, die
	 * gefiltert werden sollen.
	 *
	 * @param attributes Das Attribute-Objekt das bearbeitet werden soll
	 *
	 * @return Ein Ersatz Attribute-Objekt ohne zu skippende Daten
	 */
	private Attributes cleanUpAttributes (Attributes attributes)
	{
		// Kept attributes keep their URI, local name, type, value and original order. For a, b, c
		// with b skipped, the result is a, c.
		AttributesImpl modifiedAttribs = new AttributesImpl();
		for  (int i = 0; i < attributes.getLength(); i++)
		{
			String name = attributes.getQName (i);
			if  ( !  this.skippedAttributes.containsKey (name))
			{
				modifiedAttribs.addAttribute (attributes.getURI (i), attributes.getLocalName (i),
											  attributes.getQName (i), attributes.getType (i), attributes.getValue (i));
			} // end of if contains element
        }
		return modifiedAttribs;
	}

	/**
	 * Serialisiert das XML
	 */
	private XMLSerializer serializer = null;
	/**
	 * Listet die Elemente, die NICHT serialisiert werden sollen
	 */
	private Map skippedElements = null;
	/**
	 * Listet die Attribute, die NICHT serialisiert werden sollen.
	 */
	private Map skippedAttributes = null;
	/**
	 * zeigt an ob das Objekt gerade skippt. Gleichbedeutend mit:
	 * einem Element aus skippedElements beim StartElement.
	 */
	private boolean skipping = false;
	/**
	 * Anzahl der offenen Elemente innerhalb des geskipten Elements.
	 */
	private int skipDepth = 0;

	/**
	 * Entfernt die DOCTYPE-Deklaration aus einem XML-Stream.
	 */
	public static class DTDFilter
	{
		private BufferedInputStream xmlFile;

        /**
         * @param xmlFile URL der XML-Datei
         * @throws IOException
         */
        public DTDFilter(URL xmlFile) throws IOException
        {
            if (xmlFile == null)
    			throw new IllegalArgumentException ("xmlFile is null");
            // The opened stream is closed at the end of filter().
            this.xmlFile = new BufferedInputStream(xmlFile.openStream());
        }

	    /**
	     * @param inputStream Stream mit den XML-Daten
	     */
	    public DTDFilter(InputStream inputStream)
	    {
	    	if (inputStream == null)
	    			throw new IllegalArgumentException ("inputstream is null");
				// An existing BufferedInputStream is used as is, so filter() closes the caller's
				// stream.
				this.xmlFile = inputStream instanceof BufferedInputStream
								? (BufferedInputStream)inputStream
								: new BufferedInputStream (inputStream);
	    }

		/**
		 * @return Die XML-Daten ohne DOCTYPE-Deklaration
		 * @throws IOException
		 * @deprecated Bearbeitet den Input Stream Byteweisse
		 */
		@Deprecated
		public InputSource filter () throws IOException
		{
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			StringBuffer buf = new StringBuffer();
			int current = 0;
			boolean cleanBuf = false;
			boolean inSubset = false;
			while ((current  = this.xmlFile.read()) != -1)
					{
					  // Each '<' outside the DOCTYPE's internal subset writes out the chunk
					  // collected since the previous such '<', unless
					  // that chunk was the DOCTYPE. For "<?xml?><!DOCTYPE r><r/>" the chunks
					  // "<?xml?>" and "<r/>" are kept.
					  if (((char)current) == '<' && !inSubset) // wir beginnen ein neues Element
							  {
								  if (cleanBuf) // das vorherige Element war die DOCTYPE-Deklaration
										  {
											  buf = new StringBuffer();
											  cleanBuf = false;
										  }
									  array.write (buf.toString().getBytes("ISO-8859-1"));
									  buf = new StringBuffer();
							  }

					  buf.append ((char)current);
					  if (cleanBuf && ((char)current) == '[')
						  inSubset = true;
					  else if (inSubset && ((char)current) == ']')
						  inSubset = false;
					  // The match ignores case. Because a chunk starts at '<', it is marked as
					  // soon as its first nine characters read "<!doctype".
					  if (buf.toString().toLowerCase().endsWith ("<!doctype")) // der Buffer wird beim naechsten Element verworfen
							  {
								  cleanBuf = true;
							  }
					}
			// The last chunk is written here, since no further '<' flushes it.
			array.write (buf.toString().getBytes("ISO-8859-1"));
			array.flush();
			array.close();
			this.xmlFile.close();
			// The whole input is held in memory before the InputSource is returned.
			// Each byte was read as one char, so ISO-8859-1 gives the bytes back unchanged; the
			// parser then reads them in the encoding the XML declaration names.
			return new InputSource (new ByteArrayInputStream (array.toByteArray()));
		}
	}
}
