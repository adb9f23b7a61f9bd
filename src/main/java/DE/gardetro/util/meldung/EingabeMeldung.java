package DE.gardetro.util.meldung;

/**
 * Eine Standard-Meldung mit Angabe eines Textfelds und Titel.
 * <p>
 * Es wird immer die Optionsmöglichkeit OK und Abbrechen angeboten.
 * Das <code>EingabeDialog</code> kann Text im Eingabefeld besitzen.
 * Ist das Ergebnis <code>null</code>, ist der
 * Dialog mit Abbrechen beendet worden, sonst mit OK.
 */
public class EingabeMeldung extends Meldung
{
   /**
    * The art defaults to FRAGE. Every constructor ends with the options fixed to OK_ABBRECHEN.
    */
   public EingabeMeldung(String text)
   {
      this(text, MeldungArt.FRAGE);
   }

   public EingabeMeldung(String text, int art)
   {
      this(text, MeldungArt.valueOf(art));
   }

   public EingabeMeldung(String text, MeldungArt art)
   {
      this(text, art, null);
   }

   public EingabeMeldung(String text, int art, String titel)
   {
      this(text, MeldungArt.valueOf(art), titel);
   }

   public EingabeMeldung(String text, MeldungArt art, String titel)
   {
      this(text, art, titel, null);
   }

   public EingabeMeldung(String text, int art,
                         String titel, String eingabeText)
   {
      this(text, MeldungArt.valueOf(art), titel, eingabeText);
   }

   public EingabeMeldung(String text, MeldungArt art,
                         String titel, String eingabeText)
   {
      // The options are always OK_ABBRECHEN, whatever the caller passes in.
      super(text, art, titel, OK_ABBRECHEN);
      setEingabeText(eingabeText);
   }

   /**
    * Setzt den Text, der per default in das Eingabefeld geschrieben wird.
    * <p>
    * Ist <code>eingabeText</code> <code>null</code>, wird standardmäßig ein
    * leerer String verwendet.
    *
    * @param eingabeText Text im Eingabefeld
    */
   protected void setEingabeText(String eingabeText)
   {
      // null is stored as given, and getEingabeText turns it into "".
      this.eingabeText = eingabeText;
   }

   public String getEingabeText()
   {
      // Never returns null; an unset text comes back as "".
      return (eingabeText != null) ? eingabeText : "";
   }

   private String eingabeText;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
