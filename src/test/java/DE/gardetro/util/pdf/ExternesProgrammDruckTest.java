/*
 * Adds a parameter source to the configuration of the ExterneProgramme instance, so that a program
 * is configured for "pdf". It then checks that PDFPrinterClientExternesProgramm printing and both
 * drucken and seitenAnsicht of SwingDruckSupportST hand their file to that program, each detected
 * by the file it leaves next to the PDF.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.allg.Konfig;
import DE.gardetro.util.extprog.ExterneProgramme;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PDFPrinterClientExternesProgramm and SwingDruckSupportST hand the PDF to the program configured
 * for "pdf"; here that program copies the file to "<file>.geoeffnet".
 */
class ExternesProgrammDruckTest {

    @TempDir
    File dir;

    @BeforeAll
    static void pdfProgramConfigured() throws Exception {
        // getKonfig is not public, so reflection reaches the configuration of the instance that
        // getInstance returns. This is done once before all tests.
        Method getKonfig = ExterneProgramme.class.getDeclaredMethod("getKonfig");
        getKonfig.setAccessible(true);
        ((Konfig) getKonfig.invoke(ExterneProgramme.getInstance()))
            .addParamSource("DE.gardetro.util.pdf.ExterneProgrammeTest");
    }

    private static void assertOpened(File pdf) throws InterruptedException {
        File opened = new File(pdf.getPath() + ".geoeffnet");
        // The file can appear after the call has returned, so the method polls every 20 ms for up
        // to 10 s and then asserts.
        long end = System.currentTimeMillis() + 10000;
        while (!opened.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(opened.exists(), "not handed to the program: " + pdf);
    }

    @Test
    void pdfHandedToTheProgramForPdf() throws Exception {
        File printed = TestPdfs.create(new File(dir, "druck.pdf"), 1, null, null);
        File st = TestPdfs.create(new File(dir, "st.pdf"), 1, null, null);
        File preview = TestPdfs.create(new File(dir, "ansicht.pdf"), 1, null, null);

        // The file is checked only after all three hand-overs have been started.
        assertTrue(new PDFPrinterClientExternesProgramm().print(printed));
        new SwingDruckSupportST().drucken(st);
        new SwingDruckSupportST().seitenAnsicht(preview, "Ansicht");

        assertOpened(printed);
        assertOpened(st);
        assertOpened(preview);
    }
}
