/*
 * Holds one Meldung and the application Konfig, and passes the Meldung's text, title, kind,
 * options and default option on to subclasses and dialogs through delegating getters. Every getter
 * reads the current meldung field, so a null Meldung given to the constructor makes each of them
 * throw NullPointerException.
 */
package DE.gardetro.util.meldung;

import DE.gardetro.allg.Konfig;

import de.jwam.lang.contract.Contract;

/**
 * Abstrakter Prozessor für einfache Meldung mit komplexer Ausgabe und
 * freier Gestaltung von Ablauf und Reaktion auf Nutzerinteraktion.
 */
public abstract class BasisMeldungProzessor
{
   private Meldung meldung;
   private Konfig konfig;

   protected BasisMeldungProzessor(Meldung meldung)
   {
      setMeldung(meldung);
   }

   public String[] getMeldungText()
   {
      // Splits on "\n" so that each line can be shown on its own. For example, "a\nb" gives two
      // entries, and String.split drops trailing empty strings. A null text throws here.
      String text = getMeldung().getText();
      return text.split("\n");
   }

   public String getMeldungTitel()
   {
      return getMeldung().getTitel();
   }

   public MeldungArt getMeldungArt()
   {
      return getMeldung().getMeldungArt();
   }

   public String getMeldungArtName()
   {
      return getMeldung().getArtName();
   }

   public String[] getMeldungOptionen()
   {
      return getMeldung().getOptionen();
   }

   public String getMeldungDefaultOption()
   {
      return getMeldung().getDefaultOption();
   }

   public Meldung getMeldung()
   {
      return meldung;
   }

   public void setMeldung(Meldung meldung)
   {
      this.meldung = meldung;
   }

   /**
    * The constructor sets only the meldung, so this returns null until setKonfig has been called.
    */
   public Konfig getKonfig()
   {
      return konfig;
   }

   /**
    * Setter für <code>konfig</code>.
    * @param konfig <code>Konfig</code>-Objekt der Anwendung
    */
   public void setKonfig(Konfig konfig)
   {
      Contract.requireNotNull(konfig, "konfig");

      this.konfig = konfig;
   }

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
