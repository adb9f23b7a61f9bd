/*
 * Merges a three-page PDF that has a filled form field with a two-page PDF, appending one as a
 * File and one as a path string, with even page counts forced. It checks the page total and that
 * the field and its value are still present in the merged file.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFMergerTest {

    @TempDir
    File dir;

    @Test
    void mergesPaddedToEvenPagesAndKeepsForm() throws Exception {
        File three = TestPdfs.create(new File(dir, "a.pdf"), 3, "Name", "Meier");
        File two = TestPdfs.create(new File(dir, "b.pdf"), 2, null, null);
        File merged = new File(dir, "merged.pdf");

        PDFMerger merger = new PDFMerger(merged);
        // Makes each appended document end on an even page count.
        merger.setForceEvenPageCount(true);
        merger.append(three);
        merger.append(two.getAbsolutePath());
        // close() finishes the merged file, which is read only after this.
        merger.close();

        PdfReader reader = new PdfReader(merged.getAbsolutePath());
        // 3 pages padded to 4, then 2
        assertEquals(6, reader.getNumberOfPages());
        assertTrue(reader.getAcroFields().getFields().containsKey("Name"));
        assertEquals("Meier", reader.getAcroFields().getField("Name"));
        reader.close();
    }
}
