package DE.gardetro.util.meldung;

/**
 * Eine Standard-Meldung mit Angabe eines minimalen und maximalen Werts für einen
 * akutellen oder initialen Zählerstand.
 * <p>
 * Mit diesen Meldungen wird der Fortschritt zu Arbeitsprozessen mitgeteilt.
 */
public class FortschrittMeldung extends Meldung
{
   public FortschrittMeldung(String text)
   {
      // With maximum 0, maximum equals minimum, so FortschrittProzessor shows the dialog without a
      // progress bar.
      this(text, 0);
   }

   public FortschrittMeldung(String text, int maximum)
   {
      this(text, 0, maximum);
   }

   public FortschrittMeldung(String text, int minimum, int maximum)
   {
      // Uses art 2, the title "Ablaufinformation" and the single option ABBRECHEN. For example,
      // (text, 0, 100) gives a bar from 0 to 100.
      this(text, 2, "Ablaufinformation", ABBRECHEN, minimum, maximum);
   }

   public FortschrittMeldung(String text, int art, String titel)
   {
      this(text, art, titel, ABBRECHEN);
   }

   public FortschrittMeldung(String text, int art, String titel, String[] optionen)
   {
      this(text, art, titel, optionen, 0);
   }

   public FortschrittMeldung(String text, int art, String titel, String[] optionen, int maximum)
   {
      this(text, art, titel, optionen, 0, maximum);
   }

   public FortschrittMeldung(String text, int art, String titel,
                             String[] optionen, int minimum, int maximum)
   {
      super(text, art, titel, optionen);
      setMinimum(minimum);
      // The counter starts at minimum. Nothing checks that minimum is less than or equal to
      // maximum.
      setZaehler(minimum);
      setMaximum(maximum);
   }

   public void setMinimum(int minimum)
   {
      this.minimum = minimum;
   }

   public int getMinimum()
   {
      return minimum;
   }

   public void setZaehler(int zaehler)
   {
      this.zaehler = zaehler;
   }

   public int getZaehler()
   {
      return zaehler;
   }

   public void setMaximum(int maximum)
   {
      this.maximum = maximum;
   }

   public int getMaximum()
   {
      return maximum;
   }

   /**
    * Startwert des Fortschritts.
    * <code>minimum</code> und <code>maximum</code> verdeutlichen,
    * ob der Fortschritt z.B. von 0-100% geht, oder
    * im Falle eines Zählers die Zählung bis z.B. 14000 geht.
    */
   private int minimum;

   /**
    * Aktueller Zählerstand.
    * Kann als Stand, von dem aus gestartet wird, oder als letzter, erfolgter
    * Wert verstanden werden. Der Wert kann mitsamt der Meldung an der Anzeige
    * dargestellt werden.
    */
   private int zaehler;

   /**
    * Endwert des Fortschritts.
    */
   private int maximum;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
