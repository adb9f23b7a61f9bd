/*
 * Tests PDFPrinterServer, which merges several PDFs into one job and prints without asking. It
 * also provides printedPages, which the other PDF tests share. Missing input files are skipped,
 * and observers are notified as the state changes and may cancel the job. A printer dialog can be
 * switched on. Output lands as .ps files in the directory named by the standin.printer.dir system
 * property, which each test sets to a temp subdirectory and clears afterwards.
 */
package DE.gardetro.util.pdf;

import static DE.gardetro.util.meldung.DialogKlicker.ergebnis;
import static DE.gardetro.util.meldung.DialogKlicker.imHintergrund;
import static DE.gardetro.util.meldung.DialogKlicker.klicke;
import static DE.gardetro.util.meldung.DialogKlicker.knopf;
import static DE.gardetro.util.meldung.DialogKlicker.warteAuf;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sun.print.ServiceDialog;

class PDFPrinterServerTest {

    @TempDir
    File dir;

    private File printerDir;

    @BeforeEach
    void standInPrinterWritesHere() {
        printerDir = new File(dir, "drucker");
        System.setProperty("standin.printer.dir", printerDir.getPath());
    }

    @AfterEach
    void reset() {
        System.clearProperty("standin.printer.dir");
    }

    /** Waits for the stand-in printer's file and gives its page count. */
    static int printedPages(File printerDir) throws Exception {
        // Printing finishes asynchronously, so the helper polls every 100 ms for up to 30 seconds
        // before failing with "nothing printed".
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // listFiles returns null while the directory does not exist yet, hence the null check.
            File[] done = printerDir.listFiles((d, n) -> n.endsWith(".ps"));
            if (done != null && done.length > 0) {
                // ISO-8859-1 maps every byte to one char, so binary parts of the PostScript cannot
                // break the decoding.
                String ps = new String(Files.readAllBytes(done[0].toPath()), StandardCharsets.ISO_8859_1);
                // Each page starts with a %%Page: comment on a new line. With limit -1 the split
                // keeps trailing empty pieces, so pieces minus one is the page count; for example,
                // three pages give four pieces.
                return ps.split("\n%%Page:", -1).length - 1;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing printed");
    }

    @Test
    void mergesPaddedForDuplexAndPrintsInBackground() throws Exception {
        File three = TestPdfs.create(new File(dir, "a.pdf"), 3, null, null);
        File two = TestPdfs.create(new File(dir, "b.pdf"), 2, null, null);
        PDFPrinterServer printer = new PDFPrinterServer();
        printer.setTempDir(new File(dir, "tmp"));
        // Duplex makes the merge pad each document to an even page count.
        printer.setDuplexPolicy(PDFPrinter.DUPLEX_POLICY_DUPLEX);
        List<String> states = new ArrayList<>();
        // Each notification is recorded as current/total plus the state text, so the sequence can
        // be checked after print returns.
        printer.addObserver((o, arg) -> states.add(printer.getCurrentDocumentNumber() + "/"
            + printer.getTotalNumberOfDocuments() + " " + printer.getCurrentState()));

        // fehlt.pdf is never created, so it is left out of the result and out of the total, which
        // reads 2 below.
        File[] handled = printer.print(new File[] {three, new File(dir, "fehlt.pdf"), two});

        assertArrayEquals(new File[] {three, two}, handled);
        assertEquals(3, states.size());
        assertEquals("2/2 PDF-Datei wird gedruckt", states.get(2));
        // 3 pages padded to 4, plus 2, give 6.
        assertEquals(6, printedPages(printerDir));

        // a file another program printed with the next number survives the next print
        int n = Integer.parseInt(printerDir.list()[0].replaceAll("\\D", ""));
        File other = new File(printerDir, "standin-printer-" + (n + 1) + ".ps");
        // A foreign file takes the next number, so the next print must use n + 2 rather than
        // overwrite it.
        Files.writeString(other.toPath(), "fremd");
        printer.print(new File[] {two});
        File next = new File(printerDir, "standin-printer-" + (n + 2) + ".ps");
        // The loop waits up to 30 seconds for the second print's file; the content check below
        // runs either way.
        for (long end = System.currentTimeMillis() + 30000; !next.exists() && System.currentTimeMillis() < end;) {
            Thread.sleep(100);
        }
        assertEquals("fremd", Files.readString(other.toPath()));
    }

    @Test
    void cancelStopsTheMergeAndNothingIsPrinted() throws Exception {
        File one = TestPdfs.create(new File(dir, "a.pdf"), 1, null, null);
        File two = TestPdfs.create(new File(dir, "b.pdf"), 2, null, null);
        PDFPrinterServer printer = new PDFPrinterServer();
        printer.setTempDir(new File(dir, "tmp"));
        // The observer cancels at the first notification, which stops the job before the merge
        // completes.
        printer.addObserver((o, arg) -> printer.cancelCurrentJob());

        assertEquals(0, printer.print(new File[] {one, two}).length);
        assertEquals(0, new File(dir, "tmp").list().length);
        // A cancel leaves an empty result, an empty tmp directory and no output directory.
        assertTrue(!printerDir.exists());
    }

    @Test
    void cancelledPrintDialogGivesFalse() throws Exception {
        File one = TestPdfs.create(new File(dir, "a.pdf"), 1, null, null);
        PDFPrinterServer printer = new PDFPrinterServer();
        // With the dialog on, printing a single file blocks until the dialog is answered, hence
        // the background call.
        printer.setShowPrinterDialog(true);

        CompletableFuture<Boolean> printed = imHintergrund(() -> printer.print(one));
        String cancel = ServiceDialog.getMsg("button.cancel");
        // Pressing Cancel in the print dialog makes print return false and sends nothing to the
        // printer.
        klicke(warteAuf(d -> d instanceof ServiceDialog && knopf(d, cancel) != null), cancel);

        assertFalse(ergebnis(printed));
        assertFalse(printerDir.exists());
    }
}
