package DE.gardetro.util.ausfuehrer;

/**
 * Beschreibt eine auszufuehrende Aktion. Objekte dieses Interfaces koennen als Argument an Ausfuehrer uebergeben werden, um
 * ausgefuehrt zu werden.
 * 
 * @see DE.gardetro.util.ausfuehrer.Ausfuehrer#fuehreAus(Aktion)
 * @see DE.gardetro.util.ausfuehrer.Ausfuehrer#fuehreSpaeterAus(Aktion, boolean)
 */
public interface Aktion {
    /**
     * Depending on the Ausfuehrer method, ausfuehren runs on the event dispatch thread, a
     * SwingWorker thread or the caller's own thread.
     */
    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * Wird in der Regel von einem <code>Ausfuehrer</code> aufgerufen, um eine Aktion ausfuehren zu lassen.
     */
    public void ausfuehren();
}
