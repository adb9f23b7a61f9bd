/*
 * Holds the data of one message: text, kind, optional title, button options and the default
 * option. Every constructor overload ends in the five-argument one. Along the way an int kind is
 * converted through MeldungArt.valueOf, missing options default to OK, and the default option
 * defaults to the first option. Static factories build the usual info, warning, error and question
 * messages. When no title was given, getTitel reads one from the configuration, keyed by the kind.
 */
package DE.gardetro.util.meldung;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

import de.jwam.lang.contract.Contract;

/**
 * Grunddaten einer Meldung
 */
public class Meldung
{
    /**
     * Konstruktor mit Standard-Meldungsart
     *
     * @param   text    Meldungstext
     */
    public Meldung(String text)
    {
        this(text, MeldungArt.STANDARD);
    }


    public Meldung(String text, int art)
    {
        // MeldungArt.valueOf throws IllegalArgumentException for any index other than 0 to 4.
        this(text, MeldungArt.valueOf(art));
    }
    
    
    /**
     * Konstruktor mit Standard-Standard-Buttons ("OK")
     *
     * @param   text    Meldungstext
     * @param   art     Meldungsart
     */
    public Meldung(String text, MeldungArt art)
    {
        this(text, art, null);
    }
    
    
    public Meldung(String text, int art, String titel)
    {
        this(text, MeldungArt.valueOf(art), titel);
    }

    
    public Meldung(String text, MeldungArt art, String titel)
    {
        this(text, art, titel, OK);
    }
    
    
    public Meldung(String text, int art, String titel, String[] optionen)
    {
        this(text, MeldungArt.valueOf(art), titel, optionen);
    }
    
    
    public Meldung(String text, MeldungArt art, String titel, String[] optionen)
    {
        // The first option becomes the default. An empty array throws
        // ArrayIndexOutOfBoundsException here, and a null array throws NullPointerException.
        this(text, art, titel, optionen, optionen[0]);
    }

    
    public Meldung(String text, int art, String titel, String[] optionen, String defaultOption)
    {
        this(text, MeldungArt.valueOf(art), titel, optionen, defaultOption);
    }
    

    /**
     * Eine Meldung enthält immer einen Meldungstext und die Antwortmöglichkeiten.
     * Die die Meldungsart (Standard, Fehler, Info, Warnung oder Frage-Ja/Nein) dient zum
     * Anzeigen von Symbolen entsprechend der Art. Optional kann der Titel verändert
     * werden.
     *
     * @param   text          Meldungstext
     * @param   art           Meldungsart
     * @param   titel         Optionaler Dialogtitel
     * @param   optionen      Antwortmöglichkeiten
     * @param   defaultOption Option, die als Default angezeigt werden soll
     */
    public Meldung(String text, MeldungArt art, String titel, String[] optionen, String defaultOption)
    {
        // Loaded before anything else, and setKonfig rejects a null configuration, so konfig is
        // set for the whole life of the object.
        setKonfig(KonfigFactory.getKonfig(DEFAULT_PROPERTY_FILE_NAME));
        setText(text);
        setMeldungArt(art);
        if (titel != null)
        {
            // Only trailing "\n" characters are removed, one per pass. "Fehler\n\n" becomes
            // "Fehler", but "Fehler\r\n" becomes "Fehler\r".
            while(titel.endsWith("\n"))
            {
                titel = titel.substring(0, titel.length()-1);
            }            
        }
        setTitel(titel);
        setOptionen(optionen);
        setDefaultOption(defaultOption);
    }


    public static Meldung getInfo(String text)
    {
        return new Meldung(text, MeldungArt.INFO, null, OK);
    }


    public static Meldung getWarnung(String text)
    {
        return new Meldung(text, MeldungArt.WARNUNG, null, OK);
    }


    public static Meldung getFehler(String text)
    {
        return new Meldung(text, MeldungArt.FEHLER, null, OK);
    }


    public static Meldung getFrage(String text)
    {
        // Offers three buttons, and "Ja" is the default because it is the first option.
        return new Meldung(text, MeldungArt.FRAGE, null, JA_NEIN_ABBRECHEN);
    }


    public static Meldung getFrageSpeichern(String text)
    {
        return new Meldung(text, MeldungArt.FRAGE, null, SPEICHERN);
    }

    
    public static Meldung getFrageJaNein(String text)
    {
        return new Meldung(text, MeldungArt.FRAGE, null, JA_NEIN);
    }

    
    public String getArtName()
    {
        return getMeldungArt().toString();
    }


    public String getText()
    {
        return text;
    }

    
    public void setText(String text)
    {
        this.text = text;
    }


    public int getArt()
    {
        // Returns the int index of the kind, which matches the constants below, for example 3 for
        // WARNUNG.
        return art.getIndex();
    }
    
    
    public void setArt(int art)
    {
        this.art = MeldungArt.valueOf(art);
    }
    
    
    public MeldungArt getMeldungArt()
    {
        return art;
    }
    
    
    private void setMeldungArt(MeldungArt art)
    {
        this.art = art;
    }
    
    
    public String getTitel()
    {
        if (titel == null)
        {
            // The key is built from the kind's key, so a FEHLER message without a title looks up
            // "Titel.Fehler".
            return getKonfig().getParam("Titel." + getArtName());
        }
        else
        {
            return titel;
        }
    }


    public void setTitel(String titel)
    {
        this.titel = titel;
    }


    public String[] getOptionen()
    {
        return optionen;
    }


    public void setOptionen(String[] optionen)
    {
        this.optionen = optionen;
    }
    
    
    public String getDefaultOption()
    {
        return defaultOption;
    }
    
    
    public void setDefaultOption(String option)
    {
        defaultOption = option;
    }


    public Konfig getKonfig()
    {
        return konfig;
    }
    
    
    public void setKonfig(Konfig konfig)
    {
		Contract.requireNotNull(konfig, "konfig");
        this.konfig = konfig;
    }


    // Konstanten fuer die Meldungsarten
    public final static int STANDARD = 0;
    /**
     * These values equal the indexes in MeldungArt, so passing Meldung.FEHLER to an int
     * constructor yields MeldungArt.FEHLER.
     */
    public final static int FEHLER = 1;
    public final static int INFO = 2;
    public final static int WARNUNG = 3;
    public final static int FRAGE = 4;

    // Optionen und Default-Belegungen
    public static final String[] OK = {"OK"};
    /**
     * Each string becomes the label of one button, and the processor receives the pressed button's
     * action command. ListeProzessor reacts to "Zwischenablage" from OK_ZWISCHENABLAGE.
     */
    public static final String[] OK_ABBRECHEN = {"OK","Abbrechen"};
    public static final String[] IGNORIEREN_ABBRECHEN = {"Ignorieren","Abbrechen"};
    public static final String[] ABBRECHEN = {"Abbrechen"};
    public static final String[] JA_NEIN = {"Ja","Nein"};
    public static final String[] JA_NEIN_ABBRECHEN = {"Ja","Nein","Abbrechen"};
    public static final String[] SPEICHERN = {"Speichern","Nicht_Speichern","Abbrechen"};
    public static final String[] OK_ZWISCHENABLAGE = {"OK", "Zwischenablage"};
    public static final String[] OK_DRUCKEN = {"OK", "Drucken"};

    // Die Meldungsart wird als Titel und zur Icon-Auswahl verwendet.
    private MeldungArt art;


    // Der Meldungstext wird angezeigt.
    private String text;

    
    // Der Titel wird als Dialogtitel angezeigt (oder ist null, dann wird der
    // Standard-Titel verwendet).
    private String titel;
    
    
    // Die Optionen enthalten die moeglichen Buttons im Dialog
    private String[] optionen;
    
    
    /**
     * The dialog matches this with equals against the options. If nothing matches, the dialog has
     * no default button.
     */
    private String defaultOption;
    
    
    private Konfig konfig;
    
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
    /**
     * The same configuration source that MeldungDialog and MeldungProzessor use by default.
     */
    private static final String DEFAULT_PROPERTY_FILE_NAME = "DE.gardetro.util.meldung.Meldung";
    
}
