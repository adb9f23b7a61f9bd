/*
 * Processes a message that carries a list of texts: it shows them in a ListeDialog and adds a
 * clipboard action to the inherited button handling. A click whose action command is
 * "Zwischenablage" copies the list to the system clipboard and leaves the dialog open, with no
 * result set. Every other command falls through to MeldungProzessor, which stores the command as
 * the result and disposes the dialog.
 */
package DE.gardetro.util.meldung;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.List;

public class ListeProzessor extends MeldungProzessor
{
    protected ListeProzessor(ListeMeldung meldung)
    {
        super(meldung);
    }


    public void createMeldungDialog()
    {
        setDialog(new ListeDialog(this));
    }


    public void createMeldungDialog(Component parentComponent)
    {
        if (parentComponent instanceof Dialog)
        {
            setDialog(new ListeDialog(this,(Dialog)parentComponent));
        }
        else if (parentComponent instanceof Frame)
        {
            setDialog(new ListeDialog(this,(Frame)parentComponent));
        }
        else
        {
            setDialog(new ListeDialog(this));
        }
    }

    
    public List getMeldungListe()
    {
        // The cast expects the meldung handed to the constructor, which only accepts a
        // ListeMeldung.
        return ((ListeMeldung)getMeldung()).getMeldungTexte();
    }


    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("Zwischenablage"))
        {
            List fehlerListe = getMeldungListe();
            Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringBuffer buffer = new StringBuffer();
            // Each entry is followed by a newline, so ["a", "b"] becomes "a\nb\n". An empty list
            // puts an empty string on the clipboard.
            for (int i = 0; i < fehlerListe.size(); i++)
            {
                buffer.append(fehlerListe.get(i) + "\n");
            }
            StringSelection sel = new StringSelection(buffer.toString());
            clipBoard.setContents(sel,null);
        }
        else
        {
            super.actionPerformed(e);
        }
    }


    public static final String RCS_REVISION = "$Revision: 200631 $";

}
