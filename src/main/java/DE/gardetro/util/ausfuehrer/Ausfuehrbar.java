package DE.gardetro.util.ausfuehrer;

/**
 * Ausfuehrbar erweitert <code>Aktion</code> und ist fuer Aktionen mit Vor- und Nachbereitung geeignet.
 *
 * @see DE.gardetro.util.ausfuehrer.Aktion
 *
 */
public interface Ausfuehrbar extends Aktion {

    public static final String RCS_REVISION = "$Revision: 428299 $";

    /**
     * Hier wird bestimmt, ob <code>ausfuehren()</code> aufgerufen wird oder nicht.
     *
     * @return true wenn <code>ausfuehren()</code> aufgerufen werden soll,
     *         false sonst.
     */
    public boolean ausfuehrenVorbereiten();

    /**
     * Wird nur aufgerufen, wenn <code>ausfuehrenVorbereiten()</code> true liefert.
     */
    public void ausfuehrenNachbereiten();

}
