/*
 * A message that carries a List of further texts besides its main text, for ListeDialog to show as
 * a list. The constructors chain down to the last one, filling in WARNUNG as the default kind, a
 * null title and the OK option set.
 */
package DE.gardetro.util.meldung;

import java.util.List;

/**
 * Eine einfache Meldung mit weiterer Liste.
 */
public class ListeMeldung extends Meldung
{
   public ListeMeldung(String text, List meldungTexte)
   {
      // A message created without a kind is a warning.
      this(text, MeldungArt.WARNUNG, meldungTexte);
   }

   public ListeMeldung(String text, int art, List meldungTexte)
   {
      this(text, MeldungArt.valueOf(art), meldungTexte);
   }

   public ListeMeldung(String text, MeldungArt art, List meldungTexte)
   {
      this(text, art, null, meldungTexte);
   }

   public ListeMeldung(String text, int art, String titel, List meldungTexte)
   {
      this(text, MeldungArt.valueOf(art), titel, meldungTexte);
   }

   public ListeMeldung(String text, MeldungArt art, String titel,
                       List meldungTexte)
   {
      // The dialog offers only OK unless options are passed explicitly.
      this(text, art, titel, OK, meldungTexte);
   }

   public ListeMeldung(String text, int art, String titel, String[] optionen,
                       List meldungTexte)
   {
      this(text, MeldungArt.valueOf(art), titel, optionen, meldungTexte);
   }

   public ListeMeldung(String text, MeldungArt art, String titel,
                       String optionen[], List meldungTexte)
   {
      super(text, art, titel, optionen);
      // The list is stored as given, not copied. Changes made to the caller's list before the
      // dialog's panel is built therefore show up, because ListeDialog copies the list only at
      // that point.
      setMeldungTexte(meldungTexte);
   }

   public void setMeldungTexte(List meldungTexte)
   {
      this.meldungTexte = meldungTexte;
   }

   public List getMeldungTexte()
   {
      return meldungTexte;
   }

   private List meldungTexte;

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
