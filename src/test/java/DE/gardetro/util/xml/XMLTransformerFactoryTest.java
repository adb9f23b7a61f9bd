/*
 * Builds XML with XMLBuilder and runs it through the stylesheet resource liste.xsl with
 * XMLTransformerFactory.serialize, checking the transformed text. A stylesheet path that does not
 * exist fails with a NullPointerException.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class XMLTransformerFactoryTest {

    @Test
    void transformsWithXslResource() throws Exception {
        XMLBuilder builder = new XMLBuilder();
        builder.newDataStream();
        builder.insertTag("a", "1");
        builder.insertTag("b", "2");
        String xml = builder.closeDataStream().toString();

        StringWriter out = new StringWriter();
        XMLTransformerFactory.serialize(new StringReader(xml), out, "/DE/gardetro/util/xml/liste.xsl");
        // The pairs appear in document order, a before b, and the ö and ß in the stylesheet's text
        // come through.
        assertEquals("Gr\u00f6\u00dfe: a=1;b=2;", out.toString().trim());

        // A missing stylesheet resource surfaces as a NullPointerException, not as a transformer
        // error.
        assertThrows(NullPointerException.class, () -> XMLTransformerFactory.serialize(
                new StringReader(xml), new StringWriter(), "/DE/gardetro/util/xml/fehlt.xsl"));
    }
}
