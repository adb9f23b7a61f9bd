/*
 * Runs PDFManipulatorDruckstrasseBW.apply on generated PDFs and inspects the result twice: once
 * with iText's PdfReader for the rotation of each page, and once with a PDFBox text stripper for
 * the stamped text and where its first character sits. The first test expects page 1 unrotated,
 * pages 2 and 3 at 270, and the stamp on the odd pages 1 and 3 only. The second builds pages whose
 * MediaBox and /Rotate disagree with how they look, to check that the existing rotation is
 * counted.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.pdfbox.util.TextPosition;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFManipulatorDruckstrasseBWTest {

    @TempDir
    File dir;

    /** Collects the text of one page and where its characters sit. */
    private static class Stripper extends PDFTextStripper {
        /**
         * The positions are filled in the order the stripper processes them, while getText runs.
         */
        final List<TextPosition> positions = new ArrayList<>();

        Stripper(int page) throws Exception {
            // Start and end page are the same, so only that one page is extracted.
            setStartPage(page);
            setEndPage(page);
        }

        @Override
        protected void processTextPosition(TextPosition text) {
            // Recorded first and then passed on, so that getText still builds the page text.
            positions.add(text);
            super.processTextPosition(text);
        }
    }

    @Test
    void rotatesLandscapePagesAndStampsOddPagesAtConfiguredPlace() throws Exception {
        File pdf = TestPdfs.create(new File(dir, "bescheid.pdf"), 3, null, null, 2, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(pdf)) {
            new PDFManipulatorDruckstrasseBW().apply("STEUERSATZ-0815", in, out);
        }

        PdfReader reader = new PdfReader(out.toByteArray());
        assertEquals(0, reader.getPageRotation(1));
        assertEquals(270, reader.getPageRotation(2));
        assertEquals(270, reader.getPageRotation(3));
        reader.close();

        PDDocument doc = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
        try {
            Stripper page1 = new Stripper(1);
            assertTrue(page1.getText(doc).contains("STEUERSATZ-0815"));
            assertFalse(new Stripper(2).getText(doc).contains("STEUERSATZ-0815"));
            // Whitespace is removed before the check on the rotated page 3, so the stamp still
            // matches if extraction breaks it up.
            assertTrue(new Stripper(3).getText(doc).replaceAll("\\s", "").contains("STEUERSATZ-0815"));

            // config/bescheide: x=15, y=830 from the bottom of the 842 high A4 page
            // the stamp is the topmost text, above the page's own "Seite 1"
            TextPosition first = page1.positions.stream()
                .min((a, b) -> Float.compare(a.getYDirAdj(), b.getYDirAdj())).get();
            assertEquals("S", first.getCharacter());
            assertEquals(15, first.getXDirAdj(), 1.0);
            // 830 from the bottom of an 842-point-high page is 842 − 830 = 12 from the top,
            // checked within 1 point.
            assertEquals(842 - 830, first.getYDirAdj(), 1.0);
        } finally {
            doc.close();
        }
    }

    @Test
    void measuresPagesWithTheirRotationAndAddsTheTurnToIt() throws Exception {
        // page 1: landscape as MediaBox 595x842 with /Rotate 90; page 2: portrait as 842x595 with /Rotate 90
        File pdf = new File(dir, "gedreht.pdf");
        // A4 rotated gives the first page its landscape size.
        Document document = new Document(PageSize.A4.rotate());
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(new Paragraph("Seite 1"));
        // Page size for the page that newPage() starts next.
        document.setPageSize(TestPdfs.LANDSCAPE.rotate());
        document.newPage();
        document.add(new Paragraph("Seite 2"));
        document.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(pdf)) {
            new PDFManipulatorDruckstrasseBW().apply("STEUERSATZ-0815", in, out);
        }

        PdfReader reader = new PdfReader(out.toByteArray());
        // The expected 0 is the page's own 90 plus the 270 that landscape pages get in the first
        // test, which makes 360. Page 2 already looks upright and keeps its 90.
        assertEquals(0, reader.getPageRotation(1));
        assertEquals(90, reader.getPageRotation(2));
        reader.close();
        PDDocument doc = PDDocument.load(new ByteArrayInputStream(out.toByteArray()));
        try {
            Stripper page1 = new Stripper(1);
            page1.getText(doc);
            TextPosition first = page1.positions.stream()
                .min((a, b) -> Float.compare(a.getYDirAdj(), b.getYDirAdj())).get();
            assertEquals("S", first.getCharacter());
            // On the turned page 1, the stamp must again sit 12 points below the top.
            assertEquals(842 - 830, first.getYDirAdj(), 1.0);
        } finally {
            doc.close();
        }
    }
}
