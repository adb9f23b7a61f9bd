package DE.gardetro.util.ausfuehrer;

import DE.gardetro.allg.SwingWorker;
import DE.gardetro.util.degexception.ExceptionManager;
import DE.gardetro.util.measurement.CodeMeasure;

import de.jwam.lang.contract.Contract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Klasse zum organisierten Ausfuehren von Aktionen, wahlweise in eigenem Thread.
 * <br><br>
 * Eine Ausfuehrung wird generell nur gestartet, wenn das Semaphor Request True liefert
 * (<code>requestSemaphor()</code>). So ist kein weiteres Ausfuehren moeglich, bis das
 * Semaphor wieder freigegeben wird (<code>releaseSemaphor()</code>).<br>
 * Zunaechst wird das UI gesperrt (<code>Sperrbar.lock()</code>), dann werden Vorbereitungsarbeiten
 * vorgenommen (<code>ausfuehrenVorbereiten()</code>).
 * Danach wird die Kernaktion in neuem Thread ausgefuehrt (<code>ausfuehren()</code>).
 * Im EventDispatchThread wird nach erfolgter Ausfuehrung <code>ausfuehrenNachbereiten()</code>
 * aufgerufen, um Nacharbeiten durchzufuehren. Anschliessend wird das UI wieder entsperrt
 * und das Semaphor freigegeben.
 *
 * @see Aktion
 * @see Ausfuehrbar
 */
public class Ausfuehrer {

    public static final String RCS_REVISION = "$Revision: 284141 $";

    /**
     * Erzeugt einen Ausfuehrer.
     *
     * @param sperrbar Objekt, das waehrend einer Ausfuehrung gesperrt wird.
     */
    public Ausfuehrer(Sperrbar sperrbar) {
        Contract.requireNotNull(sperrbar, "sperrbar == null");
        setSperrbar(sperrbar);
    }

    /**
     * Empty in this class.
     */
    public void activateReloader() {
    }

    public void deactivateReloader() {
    }

    /**
     * Fuehrt eine Aktion in eigenem Thread aus.
     *
     * @param aktion Auszufuehrende Aktion.
     * @deprecated Ausfuehren in neuem Thread sollte ueber eine Ausfuehrbar erfolgen
     * (Ausfuehren im Hintergrund-Thread, Nacharbeiten im EventDispatchThread).
     * @see Aktion
     */
    @Deprecated
    public void fuehreAus(final Aktion aktion) {
        // Wraps the Aktion so preparation always proceeds and the follow-up does nothing. Like
        // fuehreInNeuemThreadAus, it must be called on the EDT.
        fuehreInNeuemThreadAus(
                new Ausfuehrbar(){

                    public void ausfuehrenNachbereiten() {
                    }

                    public boolean ausfuehrenVorbereiten() {
                        return true;
                    }

                    public void ausfuehren() {
                        aktion.ausfuehren();
                    }
                }
        );
    }

    /**
     * Runs in the caller's thread, with the execution lock held for the whole run.
     */
    public void fuehreOhneNeuenThreadAus(final Aktion aktion){
        fuehreOhneNeuenThreadAus(
                new Ausfuehrbar(){

                    public void ausfuehrenNachbereiten() {
                    }

                    public boolean ausfuehrenVorbereiten() {
                        return true;
                    }

                    public void ausfuehren() {
                        aktion.ausfuehren();
                    }
                }
        );
    }

    /**
     * Fuehrt eine <code>Ausfuehrbar</code> in eigenem Thread aus.
     *
     * @param ausfuehrbar Auszufuehrende Ausfuehrbar.
     * @see Ausfuehrbar
     */
    public void fuehreInNeuemThreadAus(final Ausfuehrbar ausfuehrbar) {
        // Only the event dispatch thread may call this.
        Contract.require(SwingUtilities.isEventDispatchThread(),
                "Aktueller Thread ist der EventDispatchThread");
        if (ausfuehrbar == null) {
            return;
        }

        // If another execution holds the lock, this request is dropped, not queued.
        if (!requestSemaphor()) {
            return;
        }
        // The Sperrbar and the execution lock are released here only when preparation returned
        // false or threw. Otherwise the SwingWorker releases them in finished().
        getSperrbar().lock();
        boolean result = false;
        try {
            result = ausfuehrbar.ausfuehrenVorbereiten();
        } catch (Throwable e) {
            ExceptionManager.getManager().addException(e);
            ExceptionManager.getManager().showDialog();
        } finally {
            if (!result) {
                /* keine ausfuehrung! => Freigabe der Ressourcen */
                releaseSemaphor();
                getSperrbar().unlock();
                return;
            }
        }

        // From here on, finished() owns the unlock and the lock release.
        createSwingWorker(ausfuehrbar).start();
    }

    /**
     * Unlike fuehreInNeuemThreadAus, this does not require the EDT.
     */
    public void fuehreOhneNeuenThreadAus(final Ausfuehrbar ausfuehrbar){
        if (ausfuehrbar == null) {
            return;
        }

        if (!requestSemaphor()) {
            return;
        }
        // Measured only after the lock was obtained, so rejected calls are not measured.
        CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, ausfuehrbar);
        try {
            getSperrbar().lock();
                try {
                    boolean result = ausfuehrbar.ausfuehrenVorbereiten();
                    if(result){
                        ausfuehrbar.ausfuehren();
                        ausfuehrbar.ausfuehrenNachbereiten();
                    }
                } catch (Throwable e) {
                    ExceptionManager.getManager().addException(e);
                    ExceptionManager.getManager().showDialog();
                } finally {
                    // The Sperrbar is unlocked before the execution lock is released, so a free
                    // lock never meets a still-locked Sperrbar.
                    getSperrbar().unlock();
                }
        } finally {
            releaseSemaphor();
            cm.handle();
        }
    }

    /**
     * Fuehrt eine Aktion spaeter aus.
     *
     * @param aktion Auszufuehrende Aktion.
     * @param retry  Wenn true, wird es alle 500 ms erneut versucht, bis die Ausfuehrung moeglich ist.
     */
    public void fuehreSpaeterAus(final Aktion aktion, boolean retry) {
        // Delay 0: runs on the next Swing timer event on the EDT.
        fuehreSpaeterAus(aktion, retry, 0);
    }

    /**
     * Fuehrt eine <code>Ausfuehrbar</code> spaeter in einem neuen Thread aus.
     *
     * @param ausfuehrbar Auszufuehrende Aktion.
     * @param retry       Wenn true, wird es alle 500 ms erneut versucht, bis die Ausfuehrung moeglich ist.
     */
    public void fuehreSpaeterInNeuemThreadAus(final Ausfuehrbar ausfuehrbar,
                                              boolean retry) {
        fuehreSpaeterInNeuemThreadAus(ausfuehrbar, retry, 0);
    }

    //	-------------------------------------------------------------------------------------------------------------------------------
    //															PROTECTED
    //	-------------------------------------------------------------------------------------------------------------------------------


    /**
     * Versucht das Ausfuehrungsschloss in Besitz zu nehmen.
     *
     * @return true wenn das Schloss erlangt wurde, ansonsten false.
     */
    protected synchronized boolean requestSemaphor() {
        // Check and set happen under one monitor, so only one caller can win. The lock is not
        // reentrant, so a nested request from a running action is refused.
        if (laeuftGerade) {
            return false;
        }
        laeuftGerade = true;
        return true;
    }

    /**
     * Erlaubt das Freigeben des Schlosses. Alle aufrufenden Methoden muessen bereits das Schloss besitzen.
     */
    protected synchronized void releaseSemaphor() {
        // Does not check who holds the lock.
        laeuftGerade = false;
    }

    /**
     * Per the class comment, construct runs the core action off the EDT and finished runs the
     * follow-up on the EDT.
     */
    private SwingWorker createSwingWorker(final Ausfuehrbar ausfuehrbar) {
        return new SwingWorker() {
            public Object construct() {
                CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, ausfuehrbar);
                try{
                    ausfuehrbar.ausfuehren();
                } catch (Throwable e) {
                    ExceptionManager.getManager().addException(e);
                    ExceptionManager.getManager().showDialog();
                    // Errors are reported and swallowed, so construct returns normally.
                    return null;
                }finally{
                    cm.handle();
                }
                return null;
            }

            public void finished() {
                try {
                    ausfuehrbar.ausfuehrenNachbereiten();
                } catch (Throwable e) {
                    ExceptionManager.getManager().addException(e);
                    ExceptionManager.getManager().showDialog();
                    return;
                } finally {
                    // Unlock and lock release happen even if the follow-up throws.
                    getSperrbar().unlock();
                    releaseSemaphor();
                }
            }
        };
    }

    private void fuehreSpaeterAus(final Aktion aktion, final boolean retry,
                                  int delay) {
        ActionListener r = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!requestSemaphor()) {
                    if (retry) {
                        // While busy, retries every 500 ms without limit. Without retry the action
                        // is dropped.
                        fuehreSpaeterAus(aktion, true, 500);
                    }
                    return;
                }
                CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, aktion);
                try {
                    getSperrbar().lock();
                    try {
                        aktion.ausfuehren();
                    } catch (Throwable e) {
                        ExceptionManager.getManager().addException(e);
                        ExceptionManager.getManager().showDialog();
                    } finally {
                        getSperrbar().unlock();
                    }
                } finally {
                    releaseSemaphor();
                    cm.handle();
                }
            }
        };
        // javax.swing.Timer fires on the EDT. It is one-shot, so each retry creates a new timer.
        Timer timer = new Timer(delay, r);
        timer.setRepeats(false);
        timer.start();
    }

    private void fuehreSpaeterInNeuemThreadAus(final Ausfuehrbar ausfuehrbar,
                                               final boolean retry,
                                               int delay) {
        ActionListener r = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (!requestSemaphor()) {
                    if (retry) {
                        fuehreSpaeterInNeuemThreadAus(ausfuehrbar, true, 500);
                    }
                    return;
                }
                // The same lock and ownership rules apply as in fuehreInNeuemThreadAus.
                getSperrbar().lock();

                boolean result = false;
                try {
                    result = ausfuehrbar.ausfuehrenVorbereiten();
                } catch (Throwable e) {
                    ExceptionManager.getManager().addException(e);
                    ExceptionManager.getManager().showDialog();
                } finally {
                    if (!result) {
                        /* keine ausfuehrung! => Freigabe der Ressourcen */
                        releaseSemaphor();
                        getSperrbar().unlock();
                        return;
                    }
                }

                createSwingWorker(ausfuehrbar).start();
            }
        };
        Timer timer = new Timer(delay, r);
        timer.setRepeats(false);
        timer.start();
    }

    private void setSperrbar(Sperrbar sperrbar) {
        this.sperrbar = sperrbar;
    }

    protected Sperrbar getSperrbar() {
        return sperrbar;
    }

    private Sperrbar sperrbar;

    /**
     * @return Returns the laeuftGerade.
     */
    public boolean isLaeuftGerade() {
        return laeuftGerade;
    }

    /**
     * Volatile so isLaeuftGerade() sees the current value without taking the monitor.
     */
    private volatile boolean laeuftGerade = false;


}
