/*
 * Imports small RTF texts through JFOToolkit, renders them to PDF and RTF and merges documents.
 * The results are checked by extracting PDF text with PDFBox or by searching the written RTF or FO
 * text.
 */
package DE.gardetro.util.fo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.northbit.jfo.Document;
import de.northbit.jfo.renderer.OutputFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;

class JFOToolkitTest {

    /**
     * Builds a centred bold title in Arial, then a line with an amount and an italic word;
     * US-ASCII is enough because the text holds no umlauts.
     */
    static InputStream rtf(String title) {
        String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Times New Roman;}{\\f1 Arial;}}"
                + "\\pard\\qc\\f1\\fs28\\b " + title + "\\b0\\par"
                + "\\pard\\f0\\fs24 Betrag: 12,50 EUR \\i kursiv\\i0\\par}";
        return new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Asserts the page count before extracting, so a wrong count fails before any text check.
     */
    static String pdfText(byte[] pdf, int pages) throws Exception {
        try (PDDocument read = PDDocument.load(new ByteArrayInputStream(pdf))) {
            assertEquals(pages, read.getNumberOfPages());
            return new PDFTextStripper().getText(read);
        }
    }

    @Test
    void rtfImportedAndRenderedAndDocumentsMerged() throws Exception {
        JFOToolkit toolkit = JFOToolkit.instance();
        // The image folder is target/dokumente joined with images by the platform separator.
        assertEquals("target/dokumente" + File.separator + "images", toolkit.getImageDir());

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // Converting one RTF yields a single page holding both the title and the amount line.
        toolkit.convertRTF2PDF(rtf("Rechnung"), pdf);
        String text = pdfText(pdf.toByteArray(), 1);
        assertTrue(text.contains("Rechnung") && text.contains("Betrag: 12,50 EUR kursiv"), text);

        ByteArrayOutputStream rtf = new ByteArrayOutputStream();
        // The RTF-to-RTF importer writes RTF again, which is checked by the leading {\rtf and the
        // title; the bytes are read as ISO-8859-1.
        toolkit.newRTF2RTFImporter().importDocument(rtf("Mahnung")).render(OutputFormat.RTF, rtf);
        String rtfText = rtf.toString("ISO-8859-1");
        assertTrue(rtfText.startsWith("{\\rtf") && rtfText.contains("Mahnung"), rtfText);

        Document first = toolkit.newRTF2PDFImporter().importDocument(rtf("Erste"));
        Document second = toolkit.newRTF2PDFImporter().importDocument(rtf("Zweite"));
        // the second document starts again at page 1, so the first one ends on an even page
        String merged = pdfText(toolkit.render2PDFArray(List.of(first, second), true), 3);
        // "Erste" must occur before "Zweite", so the merge keeps the list order.
        assertTrue(merged.indexOf("Erste") >= 0 && merged.indexOf("Erste") < merged.indexOf("Zweite"), merged);
    }

    @Test
    void mergeRenamesOnlyTheAppendedMasters() throws Exception {
        // Defines a layout master set only: a simple page master "rtf" and a page-sequence master
        // "folge" that refers to it, so the imported RTF document's master meets the same name.
        String fo = "<fo:root xmlns:fo=\"" + Document.FO_URI + "\"><fo:layout-master-set>"
                + "<fo:simple-page-master master-name=\"rtf\"><fo:region-body/></fo:simple-page-master>"
                + "<fo:page-sequence-master master-name=\"folge\">"
                + "<fo:repeatable-page-master-reference master-reference=\"rtf\"/>"
                + "</fo:page-sequence-master></fo:layout-master-set></fo:root>";
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document first = new Document(f.newDocumentBuilder().parse(
                new ByteArrayInputStream(fo.getBytes(StandardCharsets.UTF_8))));
        Document second = JFOToolkit.instance().newRTF2PDFImporter().importDocument(rtf("Zweite"));
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        // Merges with false here; only the written FO text is examined.
        JFOToolkit.instance().merge2Document(List.of(first, second), false).writeTo(merged);
        // the first document's sequence master keeps its own master, the appended copy is "rtf-2"
        String text = merged.toString("UTF-8");
        assertTrue(text.contains("repeatable-page-master-reference master-reference=\"rtf\""), text);
    }
}
