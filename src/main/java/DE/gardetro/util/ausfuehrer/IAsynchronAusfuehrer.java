package DE.gardetro.util.ausfuehrer;

/**
 * Interface fuer Ausfuehrer, die Aktionen asynchron ausfuehren.
 * 
 * @see DE.gardetro.util.ausfuehrer.Ausfuehrer
 */
public interface IAsynchronAusfuehrer {
    /**
     * AsynchronAusfuehrer keeps only the latest action. WebAusfuehrer runs each action at once.
     */
    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * Fuehrt eine Aktion asynchron aus.
     * 
     * @param aktion Auszufuehrende Aktion.
     */
    public void fuehreAsynchronAus(Aktion aktion);

    /**
     * Beendet den Ausfuehrer.
     */
    public void beenden();
}
