package DE.gardetro.util.xml;

import java.io.Writer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.xerces.jaxp.SAXParserFactoryImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Interne Fabrik zum Erzeugen von XML-Readern und XML-Serializern. Derzeit wird
 * als Parser Apache Xerces eingesetzt.
 */
public class ParserFactory {

    /**
     * Holt eine Instanz des Parsers
     * 
     * @return ParserFactory
     */
    public static ParserFactory getInstance() {
        // A new factory per call; nothing is cached or shared between callers.
        return new ParserFactory();
    }

    /**
     * Liefert einen nicht validierenden SAX-Parser.
     * 
     * @return SAX-Parser
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public SAXParser getSAXParser() throws ParserConfigurationException,
            SAXException {
        return getSAXParser(false);
    }

    /**
     * Liefert einen SAX-Parser, dessen XML-Reader wie bei {@link #getXMLReader(boolean)} eingerichtet ist.
     * 
     * @param validating
     * @return SAX-Parser
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public synchronized SAXParser getSAXParser(boolean validating)
            throws ParserConfigurationException, SAXException {
        SAXParserFactory factory = new SAXParserFactoryImpl();
        factory.setValidating(validating);
        SAXParser parser = factory.newSAXParser();
        XMLReader reader = parser.getXMLReader();
        reader.setFeature("http://xml.org/sax/features/validation", validating);
        configureEntityHandling(reader, validating);
        if (validating) {
            reader.setErrorHandler(new DefaultErrorHandler());
            reader.setEntityResolver(DefaultEntityResolver.SYSTEM_ENTITY_RESOLVER);
        }
        return parser;
    }

    /**
     * Liefert den XML-Reader
     * 
     * @return XML-Reader
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public XMLReader getXMLReader() throws ParserConfigurationException,
            SAXException {
        return getXMLReader(false);
    }

    /**
     * Liefert den XML-Reader in der Form, wie er ueber boolean validating festgelegt wurde.
     * 
     * @param validating
     * @return XML-Reader
     * @throws ParserConfigurationException
     * @throws SAXException
     */
    public XMLReader getXMLReader(boolean validating) throws ParserConfigurationException, SAXException {
        try {

            // The Xerces implementation is created directly instead of through the JAXP lookup, so
            // the Apache feature set in configureEntityHandling is known to it.
            SAXParserFactory factory = new SAXParserFactoryImpl();
            factory.setValidating(validating);

            XMLReader saxParser = factory.newSAXParser().getXMLReader();
            // Validation is set on the reader as well as on the factory.
            saxParser.setFeature("http://xml.org/sax/features/validation", validating);
            // Entity handling is restricted in both modes; see configureEntityHandling.
            configureEntityHandling(saxParser, validating);

            if (validating) { // Bei Validierung Fehler sammeln und DTDs ueber den CLASSPATH aufloesen

                // A new error handler per reader, so messages of different parses are never mixed.
                saxParser.setErrorHandler(new DefaultErrorHandler());
                // Resolves DTDs under /vorlagen/dtd first, then by systemId as CLASSPATH path.
                saxParser.setEntityResolver(DefaultEntityResolver.SYSTEM_ENTITY_RESOLVER);

            }

            return saxParser;
        } catch (ParserConfigurationException e) {
            try {
                // Fallback only on ParserConfigurationException: uses whatever JAXP finds, gets
                // neither error handler nor entity resolver, and validation is set only on the
                // factory.
                SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setValidating(validating);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                configureEntityHandling(reader, validating);
                return reader;
            } catch (ParserConfigurationException ex) {
                throw ex;
            } catch (SAXException ex) {
                throw ex;
            }
        }
    }

    /**
     * Externe allgemeine Entities werden nicht aufgeloest; ohne Validierung werden auch keine externen
     * Parameter-Entities und keine externe DTD geladen.
     */
    private static void configureEntityHandling(XMLReader reader, boolean validating) throws SAXException {
        // External general entities are never resolved, in either mode.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        // A validating parser still needs the external DTD and its parameter entities, so these
        // stay enabled and go through the entity resolver.
        if (!validating) {
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
    }

    /**
     * Liefert den XMLSerializer.
     * 
     * @param oStream OutputStream
     * @param conf SerializeConfiguration
     * @return serializer XMLSerializer
     */
    public XMLSerializer getXMLSerializer(Writer oStream,
            SerializeConfiguration conf) {
        // The null encoding here is replaced by the configured one right after.
        OutputFormat format = new OutputFormat(conf.getMethod(), null, conf
                .isIndent());

        format.setEncoding(conf.getEncoding());
        
        if (conf.isIndent() == false) {
            // Without indentation, whitespace is written as it is.
            format.setPreserveSpace(true);
        }
        // A null or empty DTD means no DOCTYPE line.
        if (conf.getDtd() != null && !conf.getDtd().equals("")) {

            // Both a URL and a resource path are a system id; a URL (any case "http:") is
            // resolved by DefaultEntityResolver under /vorlagen/dtd.
            // wenn z.B. http://dtd.example/test.dtd oder /vorlagen/dtd/prozessdaten.dtd (als
            // Ressource im CLASSPATH) uebergeben wird
            format.setDoctype(null, conf.getDtd());

        }

        XMLSerializer serializer = new XMLSerializer();
        serializer.setOutputFormat(format);
        serializer.setOutputCharStream(oStream);

        return serializer;
    }

    public static final String RCS_REVISION = "$Revision: 200822 $";
}
