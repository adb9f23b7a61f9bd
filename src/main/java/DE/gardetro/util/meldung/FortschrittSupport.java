package DE.gardetro.util.meldung;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Unterstützung für Objekte, die einem FortschrittListener
 * Informationen zuführen können.
 * Dient dazu, dass die implementierende Klasse ohne großen Aufwand einen
 * <code>FortschrittListener</code> unterstützen kann.
 */
public class FortschrittSupport
{
   /**
    * Registriert das Objekt <code>l</code> als Zuhörer
    * von Fortschrittsmeldungen.
    * @param l <code>FortschrittListener</code>-Objekt
    */
   public synchronized void addFortschrittListener(FortschrittListener l)
   {
      // Duplicates are allowed, so a listener added twice gets every event twice. removeElement
      // removes only one entry.
      listeners.addElement(l);
   }

   /**
    * Deregistriert das Objekt <code>l</code> als Zuhörer
    * von Fortschrittsmeldungen.
    * @param l <code>FortschrittListener</code>-Objekt
    */
   public synchronized void removeFortschrittListener(FortschrittListener l)
   {
      listeners.removeElement(l);
   }

   /** Signalisiert über ein Ereignis, dass der Fortschritt um
    * <code>inc</code> erhöht wird.
    * @param inc Erhöhung des Zählers
    */
   public void fireIncrement(int inc)
   {
      // One shared event object is reused for every call. Listeners must read it during the
      // callback and not keep it.
      FortschrittEvent event = getEvent();
      event.setStatus(FortschrittEvent.FORTSCHRITT);
      // zaehler keeps its earlier value. A call with 0 is therefore reported as the absolute
      // counter of the last fireFortschritt.
      event.setIncrement(inc);
      fireFortschritt(event);
   }

   /**
    * Signalisiert über ein Ereignis, dass der Fortschritt
    * <code>zaehler</code> erreicht hat.
    * @param zaehler der die Anzahl der in Bearbeitung
    * befindlichen Objekte angibt.
    */
   public void fireFortschritt(int zaehler)
   {
      FortschrittEvent event = getEvent();
      event.setStatus(FortschrittEvent.FORTSCHRITT);
      event.setZaehler(zaehler);
      // The increment is reset to 0, so listeners take zaehler as the absolute value.
      event.setIncrement(0);
      fireFortschritt(event);
   }

   /**
    * Signalisiert über ein Ereignis, dass vorzeitig abgebrochen worden ist.
    */
   public void fireAbbruch()
   {
      // zaehler and increment keep the values of the previous event.
      FortschrittEvent event = getEvent();
      event.setStatus(FortschrittEvent.ABBRUCH);
      fireFortschritt(event);
   }

   /**
    * Signalisiert über ein Ereignis, dass der Prozess fertig ist.
    */
   public void fireFertig()
   {
      FortschrittEvent event = getEvent();
      event.setStatus(FortschrittEvent.FERTIG);
      fireFortschritt(event);
   }

   /**
    * Verteilt <code>evt</code> je nach Status an alle
    * registrierten <code>FortschrittListener</code>-Objekte.
    */
   protected void fireFortschritt(FortschrittEvent evt)
   {
      Vector listenersClone = null;
      synchronized(this)
      {
         // Works on a copy taken under the lock, so listeners may register or deregister during
         // delivery without changing the current pass. The callbacks run outside the lock.
         listenersClone = (Vector)listeners.clone();
      }
      FortschrittListener listener;
      Enumeration e = listenersClone.elements();

      // Listeners are called in registration order, each with the method that matches the status.
      switch (evt.getStatus())
      {
         case FortschrittEvent.ABBRUCH: // fireAbbruch()
            while (e.hasMoreElements())
            {
               listener = (FortschrittListener)e.nextElement();
               listener.abbruchGemeldet(evt);
            }
            break;
         case FortschrittEvent.FERTIG:  // fireFertig()
            while (e.hasMoreElements())
            {
               listener = (FortschrittListener)e.nextElement();
               listener.fertigGemeldet(evt);
            }
            break;
         case FortschrittEvent.FORTSCHRITT: // fireFortschritt(int)
            while (e.hasMoreElements())
            {
               listener = (FortschrittListener)e.nextElement();
               listener.fortschrittGemeldet(evt);
            }
            break;
      }
   }

   protected FortschrittEvent getEvent()
   {
      return event;
   }

   /**
    * Event, das für alle Nachrichten wiederverwendet wird.
    *
    * @see #getEvent()
    */
   private FortschrittEvent event =
      new FortschrittEvent(this,
                           FortschrittEvent.FORTSCHRITT, 0, 0);

   /**
    * Vektor der zu informierenden Listener.
    *
    * @see #fireFortschritt(int zaehler)
    * @see #fireFertig()
    * @see #fireAbbruch()
    */
   private Vector listeners = new Vector();

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
