package DE.gardetro.util.meldung;

import java.util.EventListener;

/**
 * Interface, mit dem sich ein Listener für <code>FortschrittEvent</code>s
 * modellieren läßt.
 */
public interface FortschrittListener extends EventListener
{
   /**
    * Die Methode wird gerufen, wenn der Fortschritt gemeldet wird.
    * @param e <code>FortschrittEvent</code>-Objekt
    */
   public void fortschrittGemeldet(FortschrittEvent e);

   /**
    * Die Methode wird gerufen, wenn der Arbeitsprozess fertig ist.
    * @param e <code>FortschrittEvent</code>-Objekt
    */
   public void fertigGemeldet(FortschrittEvent e);

   /**
    * Die Methode wird gerufen, wenn der Arbeitsprozess vorzeitig abgebrochen
    * worden ist.
    * @param e <code>FortschrittEvent</code>-Objekt
    */
   public void abbruchGemeldet(FortschrittEvent e);

   public static final String RCS_REVISION =  "$Revision: 200631 $";
}
