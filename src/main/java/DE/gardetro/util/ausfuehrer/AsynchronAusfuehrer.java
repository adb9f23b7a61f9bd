package DE.gardetro.util.ausfuehrer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Spezialisierter Ausfuehrer, welcher Anfragen zur Ausfuehrung <i>nicht</i> in der Reihenfolge ihrer Entgegennahme ausfuehrt. Es
 * wird stattdessen jeweils die zuletzt ankommende Anfrage ausgefuehrt, wenn die Ausfuehrung der aktuellen Aktion beendet ist.
 * Dabei wird versucht, nicht in zu kurzen zeitlichen Abstaenden wiederholt die gleiche Aktion auszufuehren.
 * <br>
 * Dadurch ergibt sich eine Optimierung fuer <i>Live Typing</i>, denn auf diese Weise werden in der Regel
 * nicht <i>alle</i> Zwischenstaende einer mehrstelligen Eingabe in einem Textfeld beruecksichtigt, sondern nur der jeweils
 * zuletzt eingegebene.
 * 
 * @see DE.gardetro.util.ausfuehrer.Ausfuehrer
 */
public final class AsynchronAusfuehrer extends Ausfuehrer implements IAsynchronAusfuehrer {
    /**
     * Takes the latest action, waits, takes the shared execution lock and hands the action to the
     * EDT. If a newer action arrived meanwhile, this one is dropped and the newer one is taken
     * next round.
     */
    class WorkerThread extends Thread {
        public void run() {
            Log.logger().debug("WorkerThread gestartet: " + this);

            // The first action always waits the full 600 ms.
            long verzoegerung = maxVerzoegerung; // Initiale Verzoegerung um max. Default Verzoegerung
            while (!isInterrupted()) {
                try {
                    Aktion aktion = entnehmeLetzteAktion();

                    // Three or more gaps of at least 600 ms in a row mean input has paused, so the
                    // action runs without waiting.
                    if (anzOhneWiederholung >= 3) {
                        verzoegerung = 0;
                    }

                    Thread.sleep(verzoegerung);

                    // Blocks until the execution lock of the base Ausfuehrer is obtained, so no
                    // synchronous execution overlaps.
                    getSemaphor();

                    // If a newer action came in during the sleep, this one is skipped.
                    if (!hasLetzteAktion()) {
                        Log.logger().debug("Aktion wird asynchron ausgef\u00fchrt: " + aktion);
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                aktion.ausfuehren();
                            }
                        });
                    }
                    verzoegerung = berechneWartezeit(); // Danach Berechnung der Verzoegerung nach Intervall-Schaetzung

                    releaseSemaphorIfNotNeeded();
                } catch (InterruptedException e) {
                    break;
                }
            }
            releaseSemaphorIfHeld();
            Log.logger().debug("WorkerThread beendet: " + this);
        }
    }

    /**
     * @param sperrbar <code>Sperrbar</code> Objekt, das waehrend einer Ausfuehrung gesperrt wird.
     * @see #beenden()
     */
    public AsynchronAusfuehrer(Sperrbar sperrbar) {
        super(sperrbar);
        // Field initializers have already run after super(), so worker and the timing fields are
        // set. The thread runs until beenden() is called.
        worker.start(); // Thread initial starten
    }

    public void fuehreAsynchronAus(Aktion aktion) {
        // Null is ignored and does not count as an interval.
        if (aktion == null) return;
        putLetzteAktion(aktion); // Aktion abspeichern
    }

    /**
     * Beendet den Ausfuehrer, inbesondere seinen Worker-Thread dauerhaft. Muss explizit aufgerufen werden, da die VM sonst
     * offenenen Threads nicht beenden wuerde.
     */
    public void beenden() {
        worker.interrupt();
        worker = null;
    }

    //	-------------------------------------------------------------------------------------------------------------------------------
    //															PRIVATE
    //	-------------------------------------------------------------------------------------------------------------------------------

    /**
     * Die maximale Verzoegerung zwischen dem abarbeiten zweier Aufrufe von Aktion.
     */
    private final long maxVerzoegerung = 600;
    /**
     * Die minimale Verzoegerung zwischen dem abarbeiten zweier Aufrufe von Aktion.
     */
    private final long minVerzoegerung = 200;
    /**
     * Letzte Ausfuehrung in Millisekunden.
     */
    private long zuletztAusgefuehrt = 0;
    /**
     * Liste der annaehernd letzen drei Abarbeitungsintervalle.
     */
    private List intervalle = new ArrayList(4); // 4, da vor dem Entfernen kurzzeitig vier Eintraege enthalten sind
    /**
     * Anzahl der letzten Ausfuehrungen, bei denen das Intervall das maximale Intervall war. Wenn das mindestens 3 mal der Fall war,
     * wird sofort ausgefuehrt, da die Work-Thread wohl idle ist.
     */
    private long anzOhneWiederholung = 0;

    /**
     * Thread, der jeweils die zuletzt erhaltene Aktion ausfuehrt.
     */
    private Thread worker = new WorkerThread();

    private boolean workerHaeltSemaphor = false;

    /**
     * Berechnung des Ausfuehrungsintervalls (seit der zuletzt erhaltenen Aktion). <br>
     * Wird beim Speichern einer neuen Aktion aufgerufen.
     */
    private void berechneAusfuehrungsIntervall() {
        // Measures the gap between two incoming actions, not between executions. The first call
        // compares against 0, so it is capped at 600 and counts as one idle gap.
        long aktuelleAusfuehrung = System.currentTimeMillis();
        long diff = aktuelleAusfuehrung - zuletztAusgefuehrt;

        if (diff > maxVerzoegerung) {
            diff = maxVerzoegerung;
            anzOhneWiederholung++;
        } else {
            anzOhneWiederholung = 0;
        }

        // Two actions in the same millisecond give diff 0, which is not recorded.
        if (diff > 0) {
            synchronized (intervalle) {
                intervalle.add(new Long(diff));
                // Keeps only the last three gaps, for example [100, 200, 300].
                if (intervalle.size() > 3) intervalle.remove(0);
            }
        }
        zuletztAusgefuehrt = aktuelleAusfuehrung;
    }

    /**
     * Berechnet die Wartezeit bis zur naechsten Ausfuehrung. Dazu wird der Mittelwert der letzten drei Intervalle genutzt sowie
     * die letzte Ausfuehrungszeit.
     * 
     * @return Gewichtete Verzoegerung.
     */
    private long berechneWartezeit() {
        long intervalSchaetzung;
        synchronized (intervalle) {
            // With no gaps recorded yet, the maximum delay applies.
            if (intervalle.size() == 0) return maxVerzoegerung;

            long intervalleSumme = 0;
            Iterator it = intervalle.iterator();

            while (it.hasNext()) {
                intervalleSumme += ( (Long) it.next()).longValue();
            }

            // Mittelwert um 50% verlaengern:

            intervalSchaetzung = (new Double(intervalleSumme * 1.5 / intervalle.size())).longValue();
        }

        // Example: gaps 100, 200 and 300 give a mean of 200, times 1.5 = 300. Last input 100 ms
        // ago gives 200 ms. If it was 250 ms ago the result is 50, clamped up to 200.
        long result = (zuletztAusgefuehrt + intervalSchaetzung) - System.currentTimeMillis();

        if (result < minVerzoegerung) {
            return minVerzoegerung;
        } else if (result > maxVerzoegerung) {
            return maxVerzoegerung;
        } else {
            return result;
        }
    }

    /**
     * A newer action overwrites one not yet taken. notify() wakes the worker blocked in
     * entnehmeLetzteAktion.
     */
    private synchronized void putLetzteAktion(Aktion aktion) {
        setLetzteAktion(aktion);

        berechneAusfuehrungsIntervall();

        notify();
        Log.logger().debug("putLetzteAktion() " + aktion);
    }

    /**
     * Waits on this object's monitor until an action is present, then clears the slot so the same
     * action is not taken twice.
     */
    private synchronized Aktion entnehmeLetzteAktion() throws InterruptedException {
        Aktion aktion = null;
        while (!hasLetzteAktion()) {
            wait();
        }
        aktion = getLetzteAktion();
        setLetzteAktion(null);
        Log.logger().debug("entnehmeLetzteAktion() " + aktion);
        return aktion;
    }

    /**
     * wait(50) releases the monitor between attempts, so putLetzteAktion can still store actions
     * while the lock is polled every 50 ms.
     */
    private synchronized void getSemaphor() throws InterruptedException {
        while (!workerHaeltSemaphor) {
            workerHaeltSemaphor = requestSemaphor();
            wait(50);
        }
    }

    /**
     * The lock is kept while a newer action is pending, so the next round needs no new request.
     */
    private synchronized void releaseSemaphorIfNotNeeded() {
        if (!hasLetzteAktion() && workerHaeltSemaphor) {
            releaseSemaphor();
            workerHaeltSemaphor = false;
        }
    }

    /**
     * Gives the lock back when the worker ends while still holding it.
     */
    private synchronized void releaseSemaphorIfHeld() {
        if (workerHaeltSemaphor) {
            releaseSemaphor();
            workerHaeltSemaphor = false;
        }
    }

    /**
     * Read and written only under this object's monitor.
     */
    private Aktion letzteAktion;

    private Aktion getLetzteAktion() {
        return this.letzteAktion;
    }

    private void setLetzteAktion(Aktion aktion) {
        letzteAktion = aktion;
    }

    public synchronized boolean hasLetzteAktion() {
        return (getLetzteAktion() != null);
    }

    public static final String RCS_REVISION = "$Revision: 260272 $";
}
