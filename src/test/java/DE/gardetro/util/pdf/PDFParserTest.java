/*
 * Opens generated PDFs with PDFParser by their path and checks form access. A one-field form
 * yields that field's value and exactly that one name, while asking for an unknown field, or for
 * any field in a PDF without a form, throws PDFFormFieldNotFoundException. Each test closes the
 * parser in finally.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFParserTest {

    @TempDir
    File dir;

    @Test
    void readsFieldValueAndNamesAndReportsMissingField() throws Exception {
        File pdf = TestPdfs.create(new File(dir, "form.pdf"), 1, "Aktenzeichen", "AZ-4711");
        PDFParser parser = new PDFParser(pdf.getAbsolutePath());
        try {
            assertEquals("AZ-4711", parser.getValueFromFormField("Aktenzeichen"));
            assertEquals(Arrays.asList("Aktenzeichen"), parser.getAllFormFieldNames());
            assertThrows(PDFFormFieldNotFoundException.class, () -> parser.getValueFromFormField("Fehlt"));
        } finally {
            parser.close();
        }
    }

    @Test
    void pdfWithoutFormHasNoFields() throws Exception {
        File pdf = TestPdfs.create(new File(dir, "plain.pdf"), 1, null, null);
        PDFParser parser = new PDFParser(pdf.getAbsolutePath());
        try {
            // A PDF without a form gives an empty name list, not an exception.
            assertEquals(0, parser.getAllFormFieldNames().size());
            assertThrows(PDFFormFieldNotFoundException.class, () -> parser.getValueFromFormField("Aktenzeichen"));
        } finally {
            parser.close();
        }
    }
}
