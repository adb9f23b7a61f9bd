/*
 * A Swing button whose caption, mnemonic and tooltip are read from a Konfig under keys built from
 * a variant string. The constructors choose a variant (OK by default) and a configuration source
 * (by default the one named by getDefaultKonfigName). setKonfig and setVariante both call
 * updateTexts, so changing either one refreshes all three texts. getKonfig loads the default
 * configuration on demand when none is set.
 */
package DE.gardetro.util.gui;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigException;
import DE.gardetro.allg.KonfigFactory;

import javax.swing.JButton;

/**
 * Button mit festen Bezeichnungen.
 *
 */
public class DegButton extends JButton
{
    private String variante;
    private Konfig konfig;

    /** Revision String */
    public static final String RCS_REVISION = "$Revision: 260272 $";

    /**
     * Each value is a variant key: it prefixes the configuration keys, so CANCEL reads
     * "Abbrechen.Text", "Abbrechen.Mnemonic" and "Abbrechen.ToolTip".
     */
    public final static String OK = "OK";
    public final static String CANCEL = "Abbrechen";
    public final static String NEXT = "Weiter";
    public final static String BACK = "Zurueck";
    public final static String SELECT = "Auswaehlen";
    public final static String EDIT = "Bearbeiten";
    public final static String CALCULATE = "Berechnen";
    public final static String PRINT = "Drucken";
    public final static String INSERT = "Einfuegen";
    public final static String FINISH = "Fertigstellen";
    public final static String HELP = "Hilfe";
    public final static String DELETE = "Loeschen";
    public final static String YES = "Ja";
    public final static String NO = "Nein";
    public final static String NEW = "Neu";
    public final static String OPEN = "Oeffnen";
    public final static String CLOSE = "Schliessen";
    public final static String SAVE = "Speichern";
    public final static String START = "Starten";
    public final static String REPEAT = "Wiederholen";
    public final static String UNDO = "Zuruecksetzen";
    public final static String CLIPBOARD = "Zwischenablage";

    public DegButton()
    {
        this(OK);
    }

    public DegButton(String variante)
    {
        // Without a source name the configuration DE.gardetro.util.gui.Button is used.
        this(variante, getDefaultKonfigName());
    }

    public DegButton(String variante, String sourceName)
    {
        // The Konfig is set before the variant so that setVariante's refresh reads from the chosen
        // source. The refresh inside setKonfig still runs while variante is null.
        setKonfig(KonfigFactory.getKonfig(sourceName));
        setVariante(variante);
        setRequestFocusEnabled(true);
    }

    /**
     * return Name der Defaultkonfiguration fuer diese Button
     */
    protected static String getDefaultKonfigName()
    {
        return "DE.gardetro.util.gui.Button";
    }

    /**
     * return Defaultkonfiguration fuer diese Button
     */
    public static Konfig getDefaultKonfig()
    {
        return KonfigFactory.getKonfig(getDefaultKonfigName());
    }

    public void setVariante(String variante)
    {
        this.variante = variante;
        // The action command equals the variant, so a listener can tell which kind of button
        // fired.
        setActionCommand(variante);
        updateTexts();
    }

    public String getVariante()
    {
        return variante;
    }

    public void setKonfig(Konfig konfig)
    {
        this.konfig = konfig;
        updateTexts();
    }

    public Konfig getKonfig()
    {
        if (konfig == null)
            setKonfig(getDefaultKonfig());
        return konfig;
    }

    private void updateTexts()
    {
        // A failed lookup shows a marker such as "!OK.Text!" instead of throwing.
        try { setText(getKonfig().getParam(variante + ".Text")); } catch (KonfigException e) { setText("!" + variante + ".Text!"); }
        // Only the first character of the value is used. An empty value leaves the mnemonic
        // unchanged, and a failed lookup sets '!'.
        try { if (getKonfig().getParam(variante + ".Mnemonic").length() > 0) setMnemonic((getKonfig().getParam(variante + ".Mnemonic")).charAt(0)); } catch (KonfigException e) { setMnemonic('!'); }
        try { setToolTipText(getKonfig().getParam(variante + ".ToolTip")); } catch (KonfigException e) { setToolTipText("!" + variante + ".ToolTip!"); }
    }
}
