/*
 * Checks XMLEntityFilter, which writes the SAX events of a reader to a Writer while leaving out
 * named elements with their content and named attributes. It also checks DTDFilter, which removes
 * the DOCTYPE from a byte stream before parsing. The output carries an ISO-8859-1 declaration
 * exactly once. Further cases cover nested elements with the skipped name and square brackets in
 * content versus in the internal subset.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class XMLEntityFilterTest {

    @Test
    void skipsElementsAndAttributesAndDropsDoctypeKeepingText() throws Exception {
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE Daten SYSTEM \"http://dtd.invalid/daten.dtd\">\n"
                + "<Daten><Eintrag Name=\"a\" Geheim=\"x\">Gr\u00fc\u00dfe</Eintrag>"
                + "<Intern><Eintrag Name=\"b\"/></Intern><Eintrag Name=\"c\"/></Daten>";
        // DTDFilter removes the DOCTYPE, so the reader never sees the unreachable DTD reference.
        XMLEntityFilter.DTDFilter dtdFilter = new XMLEntityFilter.DTDFilter(
                new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8)));

        XMLReader reader = ParserFactory.getInstance().getXMLReader();
        StringWriter out = new StringWriter();
        // Creating the filter hooks it to the reader: the parse below writes straight into out.
        XMLEntityFilter filter = new XMLEntityFilter(reader, out);
        // Intern is dropped together with its child Eintrag b; Geheim is dropped from Eintrag a,
        // while the element itself stays.
        filter.skippedElement("Intern");
        filter.skippedAttribute("Geheim");
        reader.parse(dtdFilter.filter());

        String xml = out.toString();
        assertFalse(xml.contains("DOCTYPE"), xml);
        assertFalse(xml.contains("Geheim"), xml);
        assertFalse(xml.contains("Intern"), xml);
        assertFalse(xml.contains("\"b\""), xml);
        // The umlauts in the text survive both the UTF-8 input and the ISO-8859-1 output.
        assertTrue(xml.contains("<Eintrag Name=\"a\">Gr\u00fc\u00dfe</Eintrag>"), xml);
        assertTrue(xml.contains("<Eintrag Name=\"c\"/>"), xml);
        // Splitting on the declaration gives one more piece than there are occurrences, so this
        // asserts exactly one declaration.
        assertEquals(1, xml.split("encoding=\"ISO-8859-1\"").length - 1, xml);
    }

    @Test
    void skipsUpToTheSkippedElementsOwnEndTag() throws Exception {
        XMLReader reader = ParserFactory.getInstance().getXMLReader();
        StringWriter out = new StringWriter();
        new XMLEntityFilter(reader, out).skippedElement("a");
        // The inner a closes first; skipping must not end at that end tag, so 1, 2 and the outer a
        // all disappear.
        reader.parse(new InputSource(new StringReader("<r><a><a>1</a>2</a><c/></r>")));
        String xml = out.toString();
        // The XML declaration is cut off and all whitespace is removed before comparing.
        assertEquals("<r><c/></r>", xml.substring(xml.indexOf("<r>")).replaceAll("\\s", ""), xml);
    }

    @Test
    void dropsTheWholeInternalSubsetButKeepsBracketsInContent() throws Exception {
        String doc = "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE r [\n<!ELEMENT r (#PCDATA)>\n<!ATTLIST r a CDATA #IMPLIED>\n]>\n"
                + "<r a=\"[x]\">[1]<![CDATA[<a[b]>]]></r>";
        InputSource filtered = new XMLEntityFilter.DTDFilter(
                new ByteArrayInputStream(doc.getBytes(StandardCharsets.UTF_8))).filter();
        String xml = new String(filtered.getByteStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        // The whole internal subset goes, its closing ] included, while the brackets in the
        // attribute, the text and the CDATA stay; everything else, including the newline after the
        // declaration, passes through unchanged.
        assertEquals("<?xml version=\"1.0\"?>\n<r a=\"[x]\">[1]<![CDATA[<a[b]>]]></r>", xml);
    }
}
