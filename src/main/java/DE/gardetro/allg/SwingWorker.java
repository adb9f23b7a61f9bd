package DE.gardetro.allg;

import javax.swing.SwingUtilities;

/**
 * Fuehrt eine Arbeit ausserhalb des Event-Threads aus.<br>
 * Nach <code>start()</code> laeuft <code>construct()</code> in einem neuen
 * Thread; danach laeuft <code>finished()</code> im Event-Thread.
 */
public abstract class SwingWorker {

    public static final String RCS_REVISION = "$Revision$";

    /**
     * Die eigentliche Arbeit; laeuft im neuen Thread.
     * @return Ergebnis der Arbeit
     */
    public abstract Object construct();

    /**
     * Wird nach construct() im Event-Thread aufgerufen.
     */
    public void finished() {
    }

    /**
     * Startet den Thread, der construct() und danach finished() ausfuehrt.
     */
    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }).start();
    }
}
