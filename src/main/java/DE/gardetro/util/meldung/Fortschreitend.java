package DE.gardetro.util.meldung;

/**
 * Objekte, die über Fortschritt berichten, müssen dieses Interface
 * implementieren.
 */
public interface Fortschreitend
{
   /**
    * Registriert das Objekt <code>l</code> als Zuhörer
    * von Fortschrittsmeldungen.
    * @param l <code>FortschrittListener</code>-Objekt
    */
   public void addFortschrittListener(FortschrittListener l);

   /**
    * Deregistriert das Objekt <code>l</code> als Zuhörer
    * von Fortschrittsmeldungen.
    * @param l <code>FortschrittListener</code>-Objekt
    */
   public void removeFortschrittListener(FortschrittListener l);

   /**
    * Beendet den Arbeitsprozess, wenn sich dieser unterbrechen lässt.
    */
   public void abbruchGewuenscht();

   public static final String RCS_REVISION =  "$Revision: 200631 $";
}
