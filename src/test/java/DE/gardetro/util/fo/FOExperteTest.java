/*
 * Drives FOExperte over one document. A five-row table is split into page sequences, the last
 * sequence is forced to end on an even page, a second document is linked on and optical marks are
 * inserted. The result is then rendered to PDF and read back with PDFBox to count pages and find
 * the texts. Every step works on the same Document, so the later asserts depend on the earlier
 * steps.
 */
package DE.gardetro.util.fo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.dd.fo.Block;
import de.dd.fo.Document;
import de.dd.fo.PageSequence;
import de.dd.fo.PageSequenceMaster;
import de.dd.fo.Table;
import de.dd.fo.Values;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;

class FOExperteTest {

    /**
     * Opens an A4 page sequence with a 10 mm region-before; callers append static content or a
     * flow and close the page-sequence and root tags.
     */
    static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
            + "<fo:simple-page-master master-name=\"A4\" page-height=\"297mm\" page-width=\"210mm\""
            + " margin-top=\"10mm\" margin-left=\"20mm\" margin-right=\"20mm\" margin-bottom=\"10mm\">"
            + "<fo:region-body margin-top=\"15mm\"/><fo:region-before extent=\"10mm\"/>"
            + "</fo:simple-page-master></fo:layout-master-set><fo:page-sequence master-reference=\"A4\">";

    static Document parse(String fo) throws Exception {
        return Document.parse(new ByteArrayInputStream(fo.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Numbers the body rows from 1 to rows, with the cells "i" and "Zeilei". A header row
     * ("Spalte", "Name") and the blocks "Vorher" and "Nachher" around the table give the split
     * something to carry over.
     */
    static Document tableDocument(int rows) throws Exception {
        StringBuilder fo = new StringBuilder(HEAD);
        fo.append("<fo:static-content flow-name=\"xsl-region-before\"><fo:block>Kopfzeile</fo:block></fo:static-content>")
                .append("<fo:flow flow-name=\"xsl-region-body\"><fo:block>Vorher</fo:block><fo:table>")
                .append("<fo:table-column column-width=\"40mm\"/><fo:table-column column-width=\"60mm\"/>")
                .append("<fo:table-header><fo:table-row><fo:table-cell><fo:block>Spalte</fo:block></fo:table-cell>")
                .append("<fo:table-cell><fo:block>Name</fo:block></fo:table-cell></fo:table-row></fo:table-header><fo:table-body>");
        for (int i = 1; i <= rows; i++) {
            fo.append("<fo:table-row><fo:table-cell><fo:block>").append(i).append("</fo:block></fo:table-cell>")
                    .append("<fo:table-cell><fo:block>Zeile").append(i).append("</fo:block></fo:table-cell></fo:table-row>");
        }
        fo.append("</fo:table-body></fo:table><fo:block>Nachher</fo:block></fo:flow></fo:page-sequence></fo:root>");
        return parse(fo.toString());
    }

    /**
     * Filters the flow to its tables, so a trailing block such as "Nachher" doesn't change which
     * element is returned.
     */
    static Table lastTable(PageSequence ps) {
        List tables = ps.getFlow().getElements(Table.class);
        return (Table) tables.get(tables.size() - 1);
    }

    @Test
    void splitForceEvenMarkLinkAndRenderToPdf() throws Exception {
        FOExperte experte = FOExperte.getInstance();
        Document doc = tableDocument(5);

        // With both arguments 2, the five rows come out as three sequences holding 2, 2 and 1
        // rows, each with its own header and region-before content.
        experte.splitTable(doc, 2, 2);
        List sequences = doc.getPageSequences();
        assertEquals(3, sequences.size());
        int[] rows = {2, 2, 1};
        for (int i = 0; i < 3; i++) {
            PageSequence ps = (PageSequence) sequences.get(i);
            assertEquals(rows[i], lastTable(ps).getBody().elementCount());
            assertNotNull(lastTable(ps).getHeader());
            assertNotNull(ps.getStaticContent(Values.REGION_BEFORE));
        }
        PageSequence last = (PageSequence) sequences.get(2);
        // The "Nachher" block that followed the table ends up last in the last sequence and is
        // reparented to that flow. The first flow keeps only "Vorher" and its part of the table.
        Block moved = (Block) last.getFlow().getElements().get(last.getFlow().elementCount() - 1);
        assertEquals("<fo:block>Nachher</fo:block>", moved.toString());
        assertSame(last.getFlow(), moved.getParent());
        assertEquals(2, ((PageSequence) sequences.get(0)).getFlow().elementCount());

        experte.forceLastPageNumberEven(doc);
        // Only the last sequence is checked: it gets force-page-count end-on-even and a
        // page-sequence master in place of the simple one.
        assertEquals("end-on-even", last.getValue("force-page-count"));
        assertTrue(last.getPageMaster() instanceof PageSequenceMaster);

        Document anhang = parse(HEAD + "<fo:flow flow-name=\"xsl-region-body\"><fo:block>Anhang</fo:block></fo:flow></fo:page-sequence></fo:root>");
        Document linked = experte.link(List.of(doc, anhang), true);
        assertSame(doc, linked);
        assertEquals(4, linked.getPageSequences().size());
        // Linking with true appends the Anhang sequence to doc itself and restarts its numbering
        // at 1.
        assertEquals("1", ((PageSequence) linked.getPageSequences().get(3)).getValue("initial-page-number"));
        // Counts the flow elements of the four sequences: 2 + 1 + 2 + 1 = 6.
        assertEquals(6, experte.getFlowContent(linked).length);

        experte.insertOpticalMark(linked, false);
        for (Object ps : linked.getPageSequences()) {
            assertTrue(((PageSequence) ps).getStaticContent(Values.REGION_START).toString().contains("<deg:omr/>"));
        }

        ByteArrayOutputStream fo = new ByteArrayOutputStream();
        linked.writeTo(fo);
        byte[] pdf = experte.renderToPDFArray(new ByteArrayInputStream(fo.toByteArray()));
        try (PDDocument read = PDDocument.load(new ByteArrayInputStream(pdf))) {
            // 1 + 1 + 1 pages of table, a blank page to end even, 1 page Anhang
            assertEquals(5, read.getNumberOfPages());
            String text = new PDFTextStripper().getText(read);
            for (String s : new String[] {"Vorher", "Zeile1", "Zeile3", "Zeile5", "Nachher", "Anhang"}) {
                assertTrue(text.contains(s), s + " in " + text);
            }
            // The header row repeats on each of the three table pages, so "Spalte" occurs three
            // times and split yields four pieces.
            assertEquals(4, text.split("Spalte").length, text);
        }
    }
}
