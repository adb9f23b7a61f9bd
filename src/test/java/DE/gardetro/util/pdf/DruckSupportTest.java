/*
 * Checks DruckSupportLocator in a fresh DegEnvironment. With nothing registered, it returns one
 * SwingDruckSupport instance, which prints a three-page PDF and opens a two-page preview window.
 * An object registered under the DruckSupport interface name is returned instead. Printed pages
 * are looked for in the directory named by standin.printer.dir, and teardown removes the
 * environment and disposes every PDFViewer frame.
 */
package DE.gardetro.util.pdf;

import static DE.gardetro.util.meldung.DialogKlicker.ergebnis;
import static DE.gardetro.util.meldung.DialogKlicker.imHintergrund;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegEnvironment;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DruckSupportTest {

    @TempDir
    File dir;

    private File printerDir;

    @BeforeEach
    void setUp() {
        // Each test gets a new environment, so a registration made in one test does not carry over
        // to the next.
        DegEnvironment.setDegEnvironment(new DegEnvironment());
        printerDir = new File(dir, "drucker");
        System.setProperty("standin.printer.dir", printerDir.getPath());
    }

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty("standin.printer.dir");
        DegEnvironment.removeDegEnvironment();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof PDFViewer) {
                // Disposed on the event thread; invokeAndWait makes sure the windows are gone
                // before the next test starts.
                SwingUtilities.invokeAndWait(f::dispose);
            }
        }
    }

    @Test
    void documentPrintedAndPreviewedThroughTheRegisteredSupport() throws Exception {
        // nothing registered: the Swing support is the default
        DruckSupport support = DruckSupportLocator.getDruckSupport();
        assertTrue(support instanceof SwingDruckSupport);
        // A second lookup must return the same instance.
        assertSame(support, DruckSupportLocator.getDruckSupport());

        byte[] bytes = Files.readAllBytes(TestPdfs.create(new File(dir, "a.pdf"), 3, null, null).toPath());
        // print() waits for the print dialog, so it runs in the background while pressPrint
        // confirms the dialog and ergebnis waits for its result.
        CompletableFuture<Boolean> printed = imHintergrund(() -> new PDFDokument(bytes, "Bescheid").print());
        PDFPrinterClientTest.pressPrint();
        assertTrue(ergebnis(printed));
        assertEquals(3, PDFPrinterServerTest.printedPages(printerDir));

        File preview = TestPdfs.create(new File(dir, "b.pdf"), 2, null, null);
        // Called on the event thread because it opens a Swing window.
        SwingUtilities.invokeAndWait(() -> support.seitenAnsicht(preview, "Vorschau"));
        PDFViewer viewer = null;
        for (Frame f : Frame.getFrames()) {
            // Selects the preview by its title and visibility, since other frames may exist at the
            // same time.
            if (f instanceof PDFViewer && f.isShowing() && "Vorschau".equals(f.getTitle())) {
                viewer = (PDFViewer) f;
            }
        }
        assertEquals(2, PDFViewerTest.shownPages(viewer));
    }

    @Test
    void supportRegisteredUnderTheInterfaceNameIsUsed() {
        SwingDruckSupportST st = new SwingDruckSupportST();
        // Registered under the full name of the interface, which is the key the locator looks up.
        DegEnvironment.getEnv().addEnvObject(DruckSupport.class.getName(), st);
        assertSame(st, DruckSupportLocator.getDruckSupport());
    }
}
