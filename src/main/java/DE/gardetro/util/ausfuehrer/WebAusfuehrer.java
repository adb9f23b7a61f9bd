/*
 * Runs Aktionen for the web UI on the calling thread. The immediate entry points, including the
 * asynchronous and new-thread ones, all end in fuehreOhneNeuenThreadAus, which is guarded by the
 * inherited semaphore. The later variants queue work on the session's dispatcher through
 * invokeLater_piggyback. None of these methods lock the Sperrbar. Exceptions go to the
 * ExceptionManager, and each run is measured with CodeMeasure.
 */
package DE.gardetro.util.ausfuehrer;

import DE.gardetro.util.degexception.ExceptionManager;
import DE.gardetro.util.measurement.CodeMeasure;

import org.wings.session.Session;

/**
 * Ausfuehrer fuer das Web-UI; fuehrt Aktionen ohne neuen Thread aus.
 */
@Deprecated
public class WebAusfuehrer extends Ausfuehrer implements IAsynchronAusfuehrer {

    public static final String RCS_REVISION = "$Revision: 284141 $";

    private final Session session;

    public WebAusfuehrer(Sperrbar context, Session session) {
        super(context);
        this.session = session;
    }

    /**
     * Fuehrt eine Aktion ohne neuen Thread aus.
     *
     * @param aktion Auszufuehrende Aktion.
     * @see DE.gardetro.util.ausfuehrer.Aktion
     */
    public void fuehreAus(final Aktion aktion) {
        // The inherited Aktion overload wraps the Aktion in an Ausfuehrbar whose preparation
        // always returns true and dispatches to the override below, so the semaphore applies here
        // too.
        fuehreOhneNeuenThreadAus(aktion);
    }

    public void fuehreOhneNeuenThreadAus(final Ausfuehrbar ausfuehrbar) {
        if (ausfuehrbar == null) {
            return;
        }

        // If another execution holds the semaphore, this call is dropped, not queued.
        if (!requestSemaphor()) {
            return;
        }
        CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, ausfuehrbar);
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
            // Released in finally so that a throwing Ausfuehrbar does not block every later call.
            releaseSemaphor();
            cm.handle();
        }
    }

    /**
     * Nichts zu tun, da kein Worker-Thread existiert.
     */
    public void beenden() {}

    /**
     * Fuehrt die Aktion sofort ohne neuen Thread aus.
     */
    public void fuehreAsynchronAus(final Aktion aktion) {
        // Runs synchronously despite the name, with none of the worker thread or delays of
        // AsynchronAusfuehrer.
        fuehreOhneNeuenThreadAus(aktion);
    }

    public void fuehreInNeuemThreadAus(final Ausfuehrbar ausfuehrbar) {
        fuehreOhneNeuenThreadAus(ausfuehrbar);
    }

    public void fuehreSpaeterAus(final Aktion aktion, boolean retry) {
        // Queued on the session dispatcher without requesting the semaphore, so it can overlap
        // another execution; retry is not consulted.
        session.getDispatcher().invokeLater_piggyback(new Runnable() {
            public void run() {
                CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, aktion);
                try{
                        aktion.ausfuehren();
                } catch (Throwable e) {
                            ExceptionManager.getManager().addException(e);
                            ExceptionManager.getManager().showDialog();                    
                } finally {
                    cm.handle();
                }
            }
        });
    }

    public void fuehreSpaeterInNeuemThreadAus(final Ausfuehrbar ausfuehrbar,
                                              boolean retry) {
        session.getDispatcher().invokeLater_piggyback(new Runnable() {
            public void run() {
                CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, ausfuehrbar);
                try {
                    // Same prepare, execute and post sequence as fuehreOhneNeuenThreadAus, but on
                    // the dispatcher and without the semaphore.
                    if (ausfuehrbar.ausfuehrenVorbereiten()) {
                        ausfuehrbar.ausfuehren();
                        ausfuehrbar.ausfuehrenNachbereiten();
                    }
                } catch (Throwable e) {
                    ExceptionManager.getManager().addException(e);
                    ExceptionManager.getManager().showDialog();
                } finally {
                    cm.handle();
                }
            }
        });
    }
}
