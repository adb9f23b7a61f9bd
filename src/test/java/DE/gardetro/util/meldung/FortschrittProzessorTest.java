/*
 * Drives FortschrittProzessor and checks the progress dialog it shows, using a worker whose events
 * the test fires by hand or a TestWorker that runs by itself. Each test runs the blocking
 * verarbeiteMeldung on a background thread, waits for the dialog window and then fires events or
 * clicks a button. A FortschrittMeldung with only a text yields a plain FortschrittDialog. One
 * with the range 0 to 100 yields a FortschrittDialogMitZiel with a progress bar.
 */
package DE.gardetro.util.meldung;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import DE.gardetro.util.meldung.bsp.TestWorker;

import org.junit.jupiter.api.Test;

class FortschrittProzessorTest {

    /** A worker the test drives step by step. */
    static class Arbeit extends FortschrittSupport implements Fortschreitend {
        /**
         * Set only through abbruchGewuenscht; volatile so a write made on one thread is visible to
         * reads on another.
         */
        volatile boolean abbruch;

        public void abbruchGewuenscht() {
            abbruch = true;
        }
    }

    @Test
    void dialogFolgtDemWorkerUndSchliesstBeimFertig() throws Exception {
        Arbeit arbeit = new Arbeit();
        FortschrittProzessor p = new FortschrittProzessor(arbeit, new FortschrittMeldung("Zaehlen"));
        CompletableFuture<String> f = imHintergrund(() -> p.verarbeiteMeldung());
        Dialog d = warteAuf(x -> x instanceof FortschrittDialog);
        assertFalse(d instanceof FortschrittDialogMitZiel);
        // Absolute progress 5 followed by an increment of 2 must show 5 + 2 = 7; the label is
        // polled for up to 5 s because it may change only after the events reach the dialog.
        arbeit.fireFortschritt(5);
        arbeit.fireIncrement(2);
        long ende = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < ende && alle(d, JLabel.class).stream().noneMatch(l -> "7".equals(l.getText()))) {
            Thread.sleep(20);
        }
        assertTrue(alle(d, JLabel.class).stream().anyMatch(l -> "7".equals(l.getText())));
        arbeit.fireFertig();
        // Finishing the worker ends verarbeiteMeldung with the text "Abbrechen" and disposes the
        // dialog; only isAbbruch staying false tells this apart from a cancel by the user.
        assertEquals("Abbrechen", ergebnis(f));
        assertFalse(d.isDisplayable());
        assertFalse(p.isAbbruch());
    }

    @Test
    void abbruchVorDemAnzeigenZeigtKeinenDialog() throws Exception {
        Arbeit arbeit = new Arbeit();
        FortschrittProzessor p = new FortschrittProzessor(arbeit, new FortschrittMeldung("Zaehlen"));
        // The cancel event is fired before verarbeiteMeldung is even called; the call must still
        // return "Abbrechen" within the 10 s limit of ergebnis, and isAbbruch stays false.
        arbeit.fireAbbruch();
        assertEquals("Abbrechen", ergebnis(imHintergrund(() -> p.verarbeiteMeldung())));
        assertFalse(p.isAbbruch());
    }

    @Test
    void mitElternfensterBrichtDerKnopfDenWorkerAb() throws Exception {
        JFrame frame = new JFrame();
        TestWorker worker = new TestWorker();
        // Giving the range 0 to 100 is what makes the processor choose the dialog with a progress
        // bar.
        FortschrittProzessor p = new FortschrittProzessor(worker, new FortschrittMeldung("Zaehlen", 0, 100));
        CompletableFuture<String> antwort = new CompletableFuture<String>();
        try {
            worker.start();
            imHintergrund(() -> {
                p.verarbeiteMeldung((Reaktion<String>) antwort::complete, frame);
                return null;
            });
            Dialog d = warteAuf(x -> x instanceof FortschrittDialogMitZiel);
            JProgressBar balken = alle(d, JProgressBar.class).get(0);
            long ende = System.currentTimeMillis() + 5000;
            // The worker was started before the dialog, so the test waits up to 5 s for the bar to
            // show at least one step before pressing the button.
            while (System.currentTimeMillis() < ende && balken.getValue() < 1) {
                Thread.sleep(20);
            }
            assertTrue(balken.getValue() >= 1);
            // Pressing Abbrechen reports "Abbrechen" through the Reaktion callback and sets
            // isAbbruch, unlike the finished worker in the first test.
            klicke(d, "Abbrechen");
            assertEquals("Abbrechen", ergebnis(antwort));
            assertTrue(p.isAbbruch());
        } finally {
            // The parent frame is disposed even when an assertion fails, so it does not outlive
            // the test.
            frame.dispose();
        }
    }
}
