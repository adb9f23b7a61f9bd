/*
 * Takes one message through a modal dialog and turns the pressed button into a string result. The
 * static entry points pick a processor: by runtime type, erstelleProzessor chooses ListeProzessor,
 * EingabeProzessor or this class. The instance then creates the dialog and shows it. Because the
 * dialog is modal, setVisible blocks until the dialog is disposed. The buttons call back
 * actionPerformed, which stores the action command and disposes the dialog, so getResult is read
 * only after the user has answered.
 */
package DE.gardetro.util.meldung;

import DE.gardetro.allg.KonfigFactory;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Informationen fuer die Verarbeitung einer Meldung.
 */
@Deprecated
public class MeldungProzessor extends BasisMeldungProzessor implements IMeldungProzessor, ActionListener
{

    protected MeldungProzessor(Meldung meldung)
    {
        super(meldung);
		setKonfig(KonfigFactory.getKonfig(DEFAULT_PROPERTY_FILE_NAME));
        // Preset because closing the window by its frame control disposes the dialog without
        // calling actionPerformed, so that case yields "Abbrechen".
        setResult("Abbrechen");
    }


    /**
     * A ListeMeldung gets a ListeProzessor here, an EingabeMeldung an EingabeProzessor; every other
     * Meldung gets a plain MeldungProzessor.
     */
    public static String verarbeiteMeldung(Meldung meldung)
    {
        MeldungProzessor msgProc = erstelleProzessor(meldung);
        return msgProc.verarbeiteMeldung();
    }


    public static String verarbeiteMeldung(Meldung meldung, Component parentComponent)
    {
        MeldungProzessor msgProc = erstelleProzessor(meldung);
        return msgProc.verarbeiteMeldung(parentComponent);
    }


    /**
     * Overloads are chosen by static type. An EingabeMeldung or ListeMeldung typed as Meldung goes
     * through erstelleProzessor instead, which gives it the same processor.
     */
    public static String verarbeiteMeldung(EingabeMeldung meldung)
    {
        EingabeProzessor msgProc = new EingabeProzessor(meldung);
        return msgProc.verarbeiteMeldung();
    }


    public static String verarbeiteMeldung(ListeMeldung meldung)
    {
        ListeProzessor msgProc = new ListeProzessor(meldung);
        return msgProc.verarbeiteMeldung();
    }


    public void verarbeiteMeldung(Reaktion reaktion, Object parentComponent)
    {
    	// A null or non-Component parent leaves parent null, which gives an ownerless dialog.
    	Component parent = null;
    	if (parentComponent instanceof Component)
    	{
    		parent = (Component)parentComponent;
    	}
        // Blocks until the dialog closes. Only then is the callback run with the result, and a
        // null reaktion just skips it.
        String result = verarbeiteMeldung(parent);
        if (reaktion != null)
        {
            reaktion.ausfuehren(result);
        }
    }


    public String verarbeiteMeldung()
    {
        // Create must come before show, because showMeldungDialog works on the dialog field set
        // here.
        this.createMeldungDialog();
        this.showMeldungDialog();
        return getResult();
    }


    public String verarbeiteMeldung(Component parentComponent)
    {
        this.createMeldungDialog(parentComponent);
        this.showMeldungDialog();
        return getResult();
    }


// ----------------------------------------------------------------------------
//                                   Klassische Meldungen
// ----------------------------------------------------------------------------

    public static void info(String text)
    {
        // Builds a plain MeldungProzessor directly; the result is discarded, since an info message
        // only has OK.
        MeldungProzessor msgProc = new MeldungProzessor(Meldung.getInfo(text));
        msgProc.verarbeiteMeldung();
    }


    public static void info(String text, Component parentComponent)
    {
        verarbeiteMeldung(Meldung.getInfo(text), parentComponent);
    }


    public static void warnung(String text)
    {
        MeldungProzessor msgProc = new MeldungProzessor(Meldung.getWarnung(text));
        msgProc.verarbeiteMeldung();
    }


    public static void warnung(String text, Component parentComponent)
    {
        verarbeiteMeldung(Meldung.getWarnung(text), parentComponent);
    }


    public static void fehler(String text)
    {
        MeldungProzessor msgProc = new MeldungProzessor(Meldung.getFehler(text));
        msgProc.verarbeiteMeldung();
    }


    public static void fehler(String text, Component parentComponent)
    {
        verarbeiteMeldung(Meldung.getFehler(text), parentComponent);
    }


    public static String frage(String text)
    {
        MeldungProzessor msgProc = new MeldungProzessor(Meldung.getFrage(text));
        return msgProc.verarbeiteMeldung();
    }


    public static String frageSpeichern(String text)
    {
        // Returns the action command of the pressed button, or "Abbrechen" when the window is
        // closed.
        return verarbeiteMeldung(Meldung.getFrageSpeichern(text));
    }


    public static String frageSpeichern(String text, Component parentComponent)
    {
        return verarbeiteMeldung(Meldung.getFrageSpeichern(text), parentComponent);
    }


    public static String frageJaNein(String text)
    {
        MeldungProzessor msgProc = new MeldungProzessor(Meldung.getFrageJaNein(text));
        return msgProc.verarbeiteMeldung();
    }


    public static String frageJaNein(String text, Component parentComponent)
    {
        return verarbeiteMeldung(Meldung.getFrageJaNein(text), parentComponent);
    }

        
// ----------------------------------------------------------------------------
//                                       Dialog
// ----------------------------------------------------------------------------


    public void createMeldungDialog()
    {
        MeldungDialog dialog = new MeldungDialog(this);
        setDialog(dialog);
    }


    public void createMeldungDialog(Component parentComponent)
    {
        // Dialog is tested before Frame. Any other component, for example a panel, is not searched
        // for an enclosing window and gets an ownerless dialog, as null does.
        if (parentComponent instanceof Dialog)
        {
            setDialog(new MeldungDialog(this,(Dialog) parentComponent));
        }
        else if (parentComponent instanceof Frame)
        {
            setDialog(new MeldungDialog(this,(Frame) parentComponent));
        }
        else
        {
            setDialog(new MeldungDialog(this));
        }
    }


    public void showMeldungDialog()
    {
        // Packing first gives the dialog its size, which setLocationRelativeTo needs for
        // centering. For an ownerless dialog the parent is not showing, so the dialog is centered
        // on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(dialog.getParent());
        dialog.setVisible(true);
    }


    public void disposeMeldungDialog()
    {
        // The field is cleared, so showing or disposing again needs a new createMeldungDialog call
        // first.
        dialog.dispose();
        setDialog(null);
    }


    /**
     * Callback des Dialogs, um den gedrueckten Button und damit das Ergebnis zu bestimmen
     */
    public void actionPerformed(ActionEvent e)
    {
        // The result is stored before disposing, because disposing ends the blocking setVisible
        // call, and its caller reads the result next.
        setResult(e.getActionCommand());
        this.disposeMeldungDialog();
    }


    /**
     * ListeMeldung and EingabeMeldung get their own processors here.
     */
    private static MeldungProzessor erstelleProzessor(Meldung meldung)
    {
        MeldungProzessor prozessor = null;

        // The subclass checks come before the fallback; a plain Meldung reaches the last branch.
        if (meldung instanceof ListeMeldung)
        {
            prozessor = new ListeProzessor((ListeMeldung)meldung);
        }
        else if (meldung instanceof EingabeMeldung)
        {
            prozessor = new EingabeProzessor((EingabeMeldung)meldung);
        }
        else
        {
            prozessor = new MeldungProzessor(meldung);
        }

        return prozessor;
    }


    protected MeldungDialog getDialog()
    {
        return dialog;
    }


    protected void setDialog(MeldungDialog dialog)
    {
        this.dialog = dialog;
    }


    protected String getResult()
    {
        return result;
    }


    protected void setResult(String s)
    {
        result = s;
    }


    /**
     * Non-null only between createMeldungDialog and disposeMeldungDialog.
     */
    private MeldungDialog dialog;
    private String result = null;

    public static final String RCS_REVISION = "$Revision: 321756 $";

    private static final String DEFAULT_PROPERTY_FILE_NAME = "DE.gardetro.util.meldung.Meldung";
}
