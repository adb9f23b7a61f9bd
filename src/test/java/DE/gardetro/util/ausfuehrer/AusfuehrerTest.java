/*
 * Tests the Ausfuehrer variants, which run actions while holding a Sperrbar lock. The Swing
 * variant prepares and finishes an action on the event thread and runs its body on a new thread.
 * While an action runs, it drops later actions offered without retry and retries the others, and
 * it shows an ExceptionDialog when an action fails. The asynchronous variant runs only the newest
 * of actions given in quick succession. The web variant runs its actions before the calls return,
 * without the Sperrbar. DialogKlicker finds dialogs opened by code run in the background, and
 * latches and timeouts bound every wait.
 */
package DE.gardetro.util.ausfuehrer;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import DE.gardetro.util.degexception.ExceptionDialog;

import org.junit.jupiter.api.Test;

class AusfuehrerTest {

    /** Records lock and unlock calls. */
    static class Sperre implements Sperrbar {
        /**
         * CopyOnWriteArrayList, because lock and unlock may be called from different threads while
         * the test reads the list.
         */
        final List<String> protokoll = new CopyOnWriteArrayList<String>();

        public void lock() {
            protokoll.add("lock");
        }

        public void unlock() {
            protokoll.add("unlock");
        }
    }

    @Test
    void neuerThreadVorbereitenUndNachbereitenImEventThread() throws Exception {
        Sperre sperre = new Sperre();
        Ausfuehrer ausfuehrer = new SwingAusfuehrerSupport().createAusfuehrer(sperre);
        List<String> ablauf = new CopyOnWriteArrayList<String>();
        CountDownLatch fertig = new CountDownLatch(1);
        CountDownLatch weiter = new CountDownLatch(1);
        // Called inside invokeAndWait, so fuehreInNeuemThreadAus starts on the event thread.
        SwingUtilities.invokeAndWait(() -> ausfuehrer.fuehreInNeuemThreadAus(new Ausfuehrbar() {
            public boolean ausfuehrenVorbereiten() {
                ablauf.add("vorbereiten " + SwingUtilities.isEventDispatchThread());
                return true;
            }

            public void ausfuehren() {
                ablauf.add("ausfuehren " + SwingUtilities.isEventDispatchThread());
                try {
                    // Keeps the body open until the test counts down weiter, so the Ausfuehrer
                    // stays busy for the checks that follow; an interrupt just ends the wait.
                    weiter.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }

            public void ausfuehrenNachbereiten() {
                ablauf.add("nachbereiten " + SwingUtilities.isEventDispatchThread());
                fertig.countDown();
            }
        }));
        // The body is still waiting on weiter, so the Ausfuehrer reports that it is running.
        assertTrue(ausfuehrer.isLaeuftGerade());

        // while the first one runs, a later action waits and is retried; one without retry is dropped
        List<String> spaeter = new CopyOnWriteArrayList<String>();
        CountDownLatch beideVersucht = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            // Without retry, a later action offered while another runs is dropped. With retry, it
            // is tried again until the first action has ended, and then it runs on the event
            // thread.
            ausfuehrer.fuehreSpaeterAus(() -> spaeter.add("verworfen"), false);
            ausfuehrer.fuehreSpaeterAus(() -> spaeter.add("wiederholt " + SwingUtilities.isEventDispatchThread()), true);
            // Swing timers fire in the order they are due, so both 0 ms attempts have run before this one
            Timer danach = new Timer(50, e -> beideVersucht.countDown());
            danach.setRepeats(false);
            danach.start();
        });
        assertTrue(beideVersucht.await(5, TimeUnit.SECONDS));
        // Neither later action has run yet: one was dropped, and the other still waits for the
        // running action.
        assertTrue(spaeter.isEmpty());
        weiter.countDown();
        // Releasing the body lets the finishing step and the unlock happen. The retried action
        // follows later, so it is polled for.
        assertTrue(fertig.await(5, TimeUnit.SECONDS));
        long ende = System.currentTimeMillis() + 3000;
        while (spaeter.isEmpty() && System.currentTimeMillis() < ende) {
            Thread.sleep(20);
        }
        assertEquals(List.of("vorbereiten true", "ausfuehren false", "nachbereiten true"), ablauf);
        assertEquals(List.of("wiederholt true"), spaeter);
        // Two lock and unlock pairs, one for the first action and one for the retried action; the
        // dropped action never took the lock.
        assertEquals(List.of("lock", "unlock", "lock", "unlock"), sperre.protokoll);
        assertFalse(ausfuehrer.isLaeuftGerade());
    }

    @Test
    void fehlerWirdGezeigtUndDieSperreFreigegeben() throws Exception {
        Sperre sperre = new Sperre();
        Ausfuehrer ausfuehrer = new Ausfuehrer(sperre);
        // The action runs in the background so the test thread can find and close the error dialog
        // it opens.
        CompletableFuture<Object> f = imHintergrund(() -> {
            ausfuehrer.fuehreOhneNeuenThreadAus(() -> {
                throw new IllegalStateException("kaputt");
            });
            return null;
        });
        java.awt.Dialog d = warteAuf(x -> x instanceof ExceptionDialog);
        SwingUtilities.invokeLater(d::dispose);
        ergebnis(f);
        // The lock is released even though the action threw.
        assertEquals(List.of("lock", "unlock"), sperre.protokoll);
        assertFalse(ausfuehrer.isLaeuftGerade());
    }

    @Test
    void asynchronNurDieNeuesteAktion() throws Exception {
        Ausfuehrer a = new SwingAusfuehrerSupport().createAsynchronAusfuehrer(new Sperre());
        AsynchronAusfuehrer asynchron = (AsynchronAusfuehrer) a;
        List<String> gelaufen = new CopyOnWriteArrayList<String>();
        CountDownLatch lief = new CountDownLatch(1);
        CountDownLatch endeLief = new CountDownLatch(1);
        try {
            // Three actions are given one after another, and only the newest, Mei, runs, on the
            // event thread.
            for (String eingabe : new String[] {"M", "Me", "Mei"}) {
                asynchron.fuehreAsynchronAus(() -> {
                    gelaufen.add(eingabe + " " + SwingUtilities.isEventDispatchThread());
                    lief.countDown();
                });
            }
            assertTrue(lief.await(5, TimeUnit.SECONDS));
            // the one worker hands actions to the EDT in order, so any stray run would come before this one
            asynchron.fuehreAsynchronAus(() -> {
                gelaufen.add("Ende");
                endeLief.countDown();
            });
            assertTrue(endeLief.await(5, TimeUnit.SECONDS));
            assertEquals(List.of("Mei true", "Ende"), gelaufen);
        } finally {
            // beenden shuts down the asynchronous Ausfuehrer, also when an assertion has failed.
            asynchron.beenden();
        }
    }

    @Test
    void webAusfuehrerUeberDieWingsSitzung() {
        Sperre sperre = new Sperre();
        Ausfuehrer web = new WebAusfuehrerSupport().createAusfuehrer(sperre);
        assertTrue(web instanceof WebAusfuehrer);
        List<String> gelaufen = new CopyOnWriteArrayList<String>();
        web.fuehreSpaeterAus(() -> gelaufen.add("spaeter"), false);
        ((WebAusfuehrer) web).fuehreAsynchronAus(() -> gelaufen.add("asynchron"));
        // Both actions have run before the calls return, so the list is complete without waiting.
        assertEquals(List.of("spaeter", "asynchron"), gelaufen);
        // the web variant takes only the execution lock, never the Sperrbar
        assertTrue(sperre.protokoll.isEmpty());
    }
}
