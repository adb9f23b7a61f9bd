/*
 * Checks that PDFStyler.apply, after addWatermark, stamps the text onto the first page of a
 * two-page PDF and leaves the second page without it. The result is written to a byte array,
 * reloaded with PDFBox and read one page at a time with PDFTextStripper.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFStylerTest {

    @TempDir
    File dir;

    @Test
    void watermarkOnFirstPageOnly() throws Exception {
        File pdf = TestPdfs.create(new File(dir, "in.pdf"), 2, null, null);
        PDFStyler styler = new PDFStyler();
        styler.addWatermark("MUSTER");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(pdf)) {
            styler.apply(in, out);
        }

        PDDocument doc = PDDocument.load(new java.io.ByteArrayInputStream(out.toByteArray()));
        try {
            PDFTextStripper stripper = new PDFTextStripper();
            // Setting both the start page and the end page to 1 limits extraction to the first
            // page; pages count from 1.
            stripper.setStartPage(1);
            stripper.setEndPage(1);
            // the rotated text comes out in pieces
            assertTrue(stripper.getText(doc).replaceAll("\\s", "").contains("MUSTER"));
            // The same stripper is reused for page 2, where the watermark must be absent.
            stripper.setStartPage(2);
            stripper.setEndPage(2);
            assertFalse(stripper.getText(doc).replaceAll("\\s", "").contains("MUSTER"));
        } finally {
            // The document is closed in finally, so its resources are freed even when an assertion
            // fails.
            doc.close();
        }
    }
}
