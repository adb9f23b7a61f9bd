/*
 * Checks the readers, SAX parsers and serializer from ParserFactory against one small document
 * whose DTD is named by an unreachable URL. A validating reader gets the DTD from the classpath
 * and collects problems in its DefaultErrorHandler instead of throwing. A non-validating one
 * reports every element, the undeclared Fremd included. The serializer tests check the DOCTYPE and
 * encoding written from a SerializeConfiguration, and that a document with a URL DTD validates
 * again.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.apache.xml.serialize.XMLSerializer;
import org.junit.jupiter.api.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

class ParserFactoryTest {

    /** The DTD is named by an address that cannot be reached, so it can only come from /vorlagen/dtd. */
    static final String DOC = "<?xml version=\"1.0\"?>"
            + "<!DOCTYPE Daten SYSTEM \"http://dtd.invalid/vorlagen/daten.dtd\">"
            + "<Daten><Eintrag Name=\"a\" Wert=\"1\"/><Fremd/></Daten>";

    @Test
    void validatingReaderCollectsErrorsWithDtdFromClasspath() throws Exception {
        // true asks for a validating reader; parse returns normally even though Fremd is invalid,
        // because errors are only collected.
        XMLReader reader = ParserFactory.getInstance().getXMLReader(true);
        reader.parse(new InputSource(new StringReader(DOC)));
        // The handler installed by the factory is a DefaultErrorHandler, so the cast gives access
        // to what it collected.
        DefaultErrorHandler errors = (DefaultErrorHandler) reader.getErrorHandler();
        assertEquals(0, errors.getFatalErrors().size(), errors.getFatalErrors().toString());
        // <Fremd> is not declared and not allowed in Daten
        assertTrue(errors.countErrors() >= 1, errors.getErrors().toString());
        // Error messages name the element that broke the rule.
        assertTrue(errors.getErrors().toString().contains("Fremd"), errors.getErrors().toString());
        // The invalid element counts as an error, not as a warning.
        assertEquals(0, errors.countWarnings());
    }

    @Test
    void nonValidatingReaderAndSaxParserIgnoreTheDtd() throws Exception {
        List<String> names = new ArrayList<>();
        // Records the qualified name of each start element in document order.
        DefaultHandler collect = new DefaultHandler() {
            public void startElement(String uri, String local, String qName, Attributes atts) {
                names.add(qName);
            }
        };
        // The form without an argument does not validate, so Fremd is reported like any other
        // element.
        XMLReader reader = ParserFactory.getInstance().getXMLReader();
        reader.setContentHandler(collect);
        reader.parse(new InputSource(new StringReader(DOC)));
        assertEquals(List.of("Daten", "Eintrag", "Fremd"), names);

        SAXParser parser = ParserFactory.getInstance().getSAXParser();
        assertFalse(parser.isValidating());
        names.clear();
        // The list was cleared first, so the second check is not mixed with the first;
        // SAXParser.parse makes the handler both content handler and error handler.
        parser.parse(new InputSource(new StringReader(DOC)), collect);
        assertEquals(List.of("Daten", "Eintrag", "Fremd"), names);

        SAXParser validating = ParserFactory.getInstance().getSAXParser(true);
        assertTrue(validating.isValidating());
        // The parse runs on the underlying reader, so the factory's error handler stays in place;
        // SAXParser.parse with a handler would replace it.
        validating.getXMLReader().parse(new InputSource(new StringReader(DOC)));
        // The DefaultErrorHandler checked here is the one the factory installed, since the parse
        // above went through the reader.
        assertTrue(((DefaultErrorHandler) validating.getXMLReader().getErrorHandler()).countErrors() >= 1);
    }

    @Test
    void serializerWritesDoctypeAndEncoding() throws Exception {
        SerializeConfiguration conf = new SerializeConfiguration();
        // A classpath path; it appears unchanged as the SYSTEM identifier.
        conf.setDtd("/vorlagen/dtd/daten.dtd");
        conf.setEncoding("UTF-8");
        StringWriter out = new StringWriter();
        // The serializer writes to out and takes the DTD and encoding from conf.
        XMLSerializer serializer = ParserFactory.getInstance().getXMLSerializer(out, conf);
        serializer.startDocument();
        AttributesImpl atts = new AttributesImpl();
        atts.addAttribute("", "Name", "Name", "CDATA", "a");
        // The expected DOCTYPE uses the name of this first element, Daten.
        serializer.startElement("", "Daten", "Daten", new AttributesImpl());
        serializer.startElement("", "Eintrag", "Eintrag", atts);
        // An element closed without content comes out in short form, as the expected <Eintrag
        // Name="a"/> shows.
        serializer.endElement("", "Eintrag", "Eintrag");
        serializer.endElement("", "Daten", "Daten");
        serializer.endDocument();
        String xml = out.toString();
        assertTrue(xml.contains("encoding=\"UTF-8\""), xml);
        assertTrue(xml.contains("<!DOCTYPE Daten SYSTEM \"/vorlagen/dtd/daten.dtd\">"), xml);
        assertTrue(xml.contains("<Eintrag Name=\"a\"/>"), xml);
    }

    @Test
    void serializerWritesUrlDtdAsSystemIdThatValidates() throws Exception {
        SerializeConfiguration conf = new SerializeConfiguration();
        // Only the DTD is set here; the encoding is left at its default.
        conf.setDtd("http://dtd.invalid/daten.dtd");
        StringWriter out = new StringWriter();
        XMLSerializer serializer = ParserFactory.getInstance().getXMLSerializer(out, conf);
        serializer.startDocument();
        serializer.startElement("", "Daten", "Daten", new AttributesImpl());
        serializer.endElement("", "Daten", "Daten");
        serializer.endDocument();
        String xml = out.toString();
        assertTrue(xml.contains("<!DOCTYPE Daten SYSTEM \"http://dtd.invalid/daten.dtd\">"), xml);
        // Parses the written output again with validation; zero errors means the unreachable URL
        // was resolved and an empty Daten fits the DTD.
        XMLReader reader = ParserFactory.getInstance().getXMLReader(true);
        reader.parse(new InputSource(new StringReader(xml)));
        assertEquals(0, ((DefaultErrorHandler) reader.getErrorHandler()).countErrors(), xml);
    }
}
