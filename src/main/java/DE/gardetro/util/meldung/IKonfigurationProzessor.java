package DE.gardetro.util.meldung;

/**
 * Schnittstelle für eigene Prozessoren für Konfigurationsanwendungen.
 */
public interface IKonfigurationProzessor extends IMeldungProzessor
{
   // keine Methoden
   public static final String RCS_REVISION =  "$Revision: 220554 $";
}
