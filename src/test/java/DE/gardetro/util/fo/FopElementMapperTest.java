/*
 * Runs a small FO document with deg:omr and deg:omr-duplex elements through a plain FopFactory to
 * PDF. It checks that FOP knows the namespace through FopElementMapper and reports neither element
 * as unknown.
 */
package DE.gardetro.util.fo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.junit.jupiter.api.Test;

class FopElementMapperTest {

    @Test
    void fopAcceptsOmrElementsInTheirNamespace() throws Exception {
        FopFactory factory = FopFactory.newInstance();
        // The test never registers the mapping itself, so a fresh factory must already find it.
        assertTrue(factory.getElementMappingRegistry().getElementMapping(FopElementMapper.URI) instanceof FopElementMapper);

        String fo = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" xmlns:deg=\"" + FopElementMapper.URI + "\">"
                + "<fo:layout-master-set><fo:simple-page-master master-name=\"A4\" page-height=\"297mm\" page-width=\"210mm\">"
                + "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
                + "<fo:page-sequence master-reference=\"A4\"><fo:flow flow-name=\"xsl-region-body\">"
                + "<fo:block>Marke<deg:omr/><deg:omr-duplex/></fo:block>"
                + "</fo:flow></fo:page-sequence></fo:root>";
        FOUserAgent agent = factory.newFOUserAgent();
        List<String> unknown = new ArrayList<>();
        // Collects the element name of every unknownFormattingObject event; an empty list at the
        // end means both deg elements were accepted.
        agent.getEventBroadcaster().addEventListener(e -> {
            if (e.getEventKey().equals("unknownFormattingObject")) {
                unknown.add(String.valueOf(e.getParam("elementName")));
            }
        });
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Fop fop = factory.newFop("application/pdf", agent, pdf);
        // The identity transformer feeds the FO text as SAX events into FOP's handler, which
        // writes the PDF to the byte stream.
        TransformerFactory.newInstance().newTransformer()
                .transform(new StreamSource(new StringReader(fo)), new SAXResult(fop.getDefaultHandler()));

        assertEquals(List.of(), unknown);
        // Decodes only the first five bytes to look for the PDF header.
        assertTrue(new String(pdf.toByteArray(), 0, 5, "ISO-8859-1").startsWith("%PDF"));
    }
}
