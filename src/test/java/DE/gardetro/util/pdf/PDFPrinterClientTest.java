/*
 * Tests the dialog-driven print path of PDFPrinterClient. A background thread calls print while
 * the test thread answers the "Frage" duplex question and the print service dialog through the
 * DialogKlicker helpers. Before each test, the standin.printer.dir system property is pointed at a
 * fresh subdirectory of the JUnit temp dir, and it is cleared afterwards. This lets each test
 * check the PostScript output, or its absence, on its own.
 */
package DE.gardetro.util.pdf;

import static DE.gardetro.util.meldung.DialogKlicker.ergebnis;
import static DE.gardetro.util.meldung.DialogKlicker.imHintergrund;
import static DE.gardetro.util.meldung.DialogKlicker.klicke;
import static DE.gardetro.util.meldung.DialogKlicker.knopf;
import static DE.gardetro.util.meldung.DialogKlicker.schliesse;
import static DE.gardetro.util.meldung.DialogKlicker.warteAuf;
import static DE.gardetro.util.meldung.DialogKlicker.warteAufTitel;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sun.print.ServiceDialog;

class PDFPrinterClientTest {

    @TempDir
    File dir;

    private File printerDir;

    @BeforeEach
    void standInPrinterWritesHere() {
        // The directory is not created here, so its absence later shows that nothing reached the
        // printer.
        printerDir = new File(dir, "drucker");
        System.setProperty("standin.printer.dir", printerDir.getPath());
    }

    @AfterEach
    void reset() {
        // System properties are global to the JVM, so clearing this one keeps a test's directory
        // from leaking into later tests.
        System.clearProperty("standin.printer.dir");
    }

    /** Waits for the print dialog and presses its Print button. */
    static void pressPrint() throws InterruptedException {
        // The label comes from ServiceDialog's own message resource, so the search matches the
        // text the dialog actually shows. The static helper is also reused by PDFViewerTest.
        String print = ServiceDialog.getMsg("button.print");
        // The predicate accepts only a ServiceDialog that already holds a button with that label;
        // klicke then presses that button.
        klicke(warteAuf(d -> d instanceof ServiceDialog && knopf(d, print) != null), print);
    }

    @Test
    void asksForDuplexShowsPrintDialogAndPrints() throws Exception {
        File three = TestPdfs.create(new File(dir, "a.pdf"), 3, null, null);
        File two = TestPdfs.create(new File(dir, "b.pdf"), 2, null, null);
        PDFPrinterClient client = new PDFPrinterClient();
        client.setTempDir(new File(dir, "tmp"));

        // print blocks on modal dialogs, so it runs through imHintergrund while this thread
        // clicks; ergebnis collects its return value.
        CompletableFuture<File[]> printed = imHintergrund(() -> client.print(new File[] {three, two}));
        // Answering Ja selects duplex printing, which is checked below through getDuplexPolicy.
        klicke(warteAufTitel("Frage"), "Ja");
        pressPrint();

        // print returns the files it handled, in input order.
        assertArrayEquals(new File[] {three, two}, ergebnis(printed));
        assertEquals(PDFPrinter.DUPLEX_POLICY_DUPLEX, client.getDuplexPolicy());
        // 3 pages padded to 4 for duplex, then 2
        assertEquals(6, PDFPrinterServerTest.printedPages(printerDir));
    }

    @Test
    void closingTheDuplexQuestionPrintsNothing() throws Exception {
        File one = TestPdfs.create(new File(dir, "a.pdf"), 1, null, null);
        PDFPrinterClient client = new PDFPrinterClient();
        client.setTempDir(new File(dir, "tmp"));

        CompletableFuture<File[]> printed = imHintergrund(() -> client.print(new File[] {one, one}));
        // Closing the question window, rather than answering it, cancels the job, so print returns
        // an empty array.
        schliesse(warteAufTitel("Frage"));

        assertEquals(0, ergebnis(printed).length);
        // tmp must exist but be empty: print created its working directory and left no merged file
        // in it.
        assertEquals(0, new File(dir, "tmp").list().length);
        // The missing output directory shows that the printer was never reached.
        assertFalse(printerDir.exists());
    }
}
