package DE.gardetro.util.meldung;

/**
 * Schnittstelle für eigene Prozessoren.
 */
public interface IMeldungProzessor
{
   /**
    * Führt eine eigene Verarbeitung der Meldung durch.
    * @param reaktion <code>Reaktion</code>-Objekt
    * @param daten beliebiges Datenobjekt
    */
   void verarbeiteMeldung(Reaktion reaktion, Object daten);

   public static final String RCS_REVISION =  "$Revision: 200631 $";
}
