/*
 * Tests PDFViewer, which shows a PDFDokument through an ICEpdf SwingController and can offer
 * printing. Viewers are built, shown and disposed on the event dispatch thread with invokeAndWait.
 * Printing from the viewer goes through the same print dialog and output directory as the printer
 * tests, so their pressPrint and printedPages helpers are reused here. The page count is read from
 * the viewer's private controller by reflection.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.icepdf.ri.common.SwingController;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFViewerTest {

    @TempDir
    File dir;

    private File printerDir;
    private PDFViewer viewer;

    @BeforeEach
    void standInPrinterWritesHere() {
        printerDir = new File(dir, "drucker");
        System.setProperty("standin.printer.dir", printerDir.getPath());
    }

    @AfterEach
    void close() throws Exception {
        System.clearProperty("standin.printer.dir");
        if (viewer != null) {
            // Disposing on the event thread closes the window, so no frame outlives the test.
            SwingUtilities.invokeAndWait(viewer::dispose);
        }
    }

    /** The number of pages of the document the viewer shows. */
    static int shownPages(PDFViewer viewer) throws Exception {
        // The controller field is private, so reflection with setAccessible reads it; renaming the
        // field breaks this helper.
        Field f = PDFViewer.class.getDeclaredField("controller");
        f.setAccessible(true);
        return ((SwingController) f.get(viewer)).getDocument().getNumberOfPages();
    }

    /** The toolbar's print button: the one that also carries the viewer's own print listener. */
    private static JButton printButton(Component c) {
        if (c instanceof JButton) {
            for (ActionListener l : ((JButton) c).getActionListeners()) {
                // Nested and anonymous classes of PDFViewer have names starting with PDFViewer$,
                // which marks a listener that the viewer itself attached.
                if (l.getClass().getName().startsWith(PDFViewer.class.getName() + "$")) {
                    return (JButton) c;
                }
            }
        }
        // The search goes depth-first through the component tree; the first match wins, and it
        // returns null when nothing matches.
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                JButton b = printButton(child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    void showsFileFromFactoryAndPrintsThroughItsPrintAction() throws Exception {
        File pdf = TestPdfs.create(new File(dir, "bescheid.pdf"), 2, null, null);
        SwingUtilities.invokeAndWait(() -> {
            // The factory is expected to give a viewer with printing enabled, unlike the
            // constructor call with false below.
            viewer = PDFFactory.getViewer(new PDFDokument(pdf), "Bescheid");
            viewer.show();
        });
        assertTrue(viewer.isShowing());
        assertEquals("Bescheid", viewer.getTitle());
        assertEquals(2, shownPages(viewer));

        AtomicInteger clicks = new AtomicInteger();
        // The extra listener counts that one click reaches the registered print listeners exactly
        // once.
        viewer.addPrintActionListener(e -> clicks.incrementAndGet());
        JButton print = printButton(viewer);
        assertNotNull(print);
        // doClick blocks until the modal print dialog closes, so it is queued with invokeLater and
        // the test thread stays free to press Print.
        SwingUtilities.invokeLater(print::doClick);
        PDFPrinterClientTest.pressPrint();

        // Both pages of the shown document reach the printer.
        assertEquals(2, PDFPrinterServerTest.printedPages(printerDir));
        assertEquals(1, clicks.get());
    }

    @Test
    void showsBytesWithoutPrintFunction() throws Exception {
        byte[] bytes = Files.readAllBytes(TestPdfs.create(new File(dir, "b.pdf"), 3, null, null).toPath());
        SwingUtilities.invokeAndWait(() -> {
            // The third argument, false, switches the print function off.
            viewer = new PDFViewer(new PDFDokument(bytes, "Aus Bytes"), "Vorschau", false);
            viewer.show();
        });
        assertEquals(3, shownPages(viewer));
        // Without the print function, no button carries a listener of PDFViewer.
        assertEquals(null, printButton(viewer));
    }
}
