package DE.gardetro.util.meldung;

import java.util.EventObject;

/**
 * Modelliert ein Ereignis, das über den Fortschritt einer Tätigkeit informiert.
 * <p>
 * Unterschieden wird zwischen Fortschrittsereignis, fertiggestelltem Prozess
 * oder Abbruch.
 * Neben dem Status kann der aktuelle Zähler für Elemente in Bearbeitung und
 * Fertige mitgegeben werden, der für Anzeigen verwendet werden kann.
 */
public class FortschrittEvent extends EventObject
{
   /**
    * The status is checked by setStatus, so the constructor throws IllegalArgumentException for
    * values outside 0 to 2.
    */
   public FortschrittEvent(Object source, int status, int zaehler, int increment)
   {
      super(source);
      setStatus(status);
      setZaehler(zaehler);
      setIncrement(increment);
   }

   public void setStatus(int status)
   {
      // The check assumes the status constants form the contiguous range FORTSCHRITT to ABBRUCH.
      if (status < FORTSCHRITT || status > ABBRUCH)
         throw new IllegalArgumentException();

      this.status = status;
   }

   public int getStatus()
   {
      return status;
   }

   public void setZaehler(int zaehler)
   {
      this.zaehler = zaehler;
   }

   public int getZaehler()
   {
      return zaehler;
   }

   public void setIncrement(int increment)
   {
      this.increment = increment;
   }

   public int getIncrement()
   {
      return increment;
   }

   private int status;
   private int zaehler;
   
   /**
    * Ist der Wert 0, gilt <code>zaehler</code>, sonst wird der
    * Zähler um diesen Wert erhöht.
    */
   private int increment;
   
   /**
    * These values must stay contiguous, because setStatus only checks the range between
    * FORTSCHRITT and ABBRUCH.
    */
   public static final int FORTSCHRITT = 0;
   public static final int FERTIG      = 1;
   public static final int ABBRUCH     = 2;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
