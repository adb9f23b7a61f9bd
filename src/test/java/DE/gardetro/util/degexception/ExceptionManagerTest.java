/*
 * Collects two exceptions in the ExceptionManager of a fresh DegEnvironment and opens its dialog
 * on a background thread. The test then drives the dialog through the DialogKlicker helpers: title
 * and tabs, the contact text fitting its area, the exception tree and the trace text. It copies
 * the details to the clipboard and confirms the message, then selects the cause in the tree.
 * Finally the dialog is disposed on the event thread, and the test waits for the background call
 * to end.
 */
package DE.gardetro.util.degexception;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import DE.gardetro.util.DegEnvironment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExceptionManagerTest {

    /** The manager lives in the environment, so each test starts with an empty one. */
    @BeforeEach
    void neueUmgebung() {
        // A new environment before each test and its removal after keep one test's exceptions out
        // of another test's manager.
        DegEnvironment.setDegEnvironment(new DegEnvironment());
    }

    @AfterEach
    void umgebungEntfernen() {
        DegEnvironment.removeDegEnvironment();
    }

    @Test
    void gesammelteAusnahmenImDialogMitBaumUndKopie() throws Exception {
        ExceptionManager manager = ExceptionManager.getManager();
        manager.addException(new IllegalStateException("erste"));
        manager.addException(new DegRTException("Verarbeitung fehlgeschlagen", new IOException("Platte voll")));

        // showDialog is called in the background, so the test thread stays free to find the dialog
        // and click in it.
        CompletableFuture<Object> f = imHintergrund(() -> {
            manager.showDialog();
            return null;
        });
        Dialog d = warteAuf(x -> x instanceof ExceptionDialog);
        assertEquals("Fehler", d.getTitle());
        JTabbedPane tabs = alle(d, JTabbedPane.class).get(0);
        assertEquals("Meldung", tabs.getTitleAt(0));
        assertEquals("Details", tabs.getTitleAt(1));
        // the contact text fits into the dialog's fixed size
        JTextArea meldung = alle(d, JTextArea.class).stream()
                .filter(t -> t.getText().contains("Ansprechpartner")).findFirst().get();
        assertTrue(meldung.getWidth() >= meldung.getPreferredSize().width, meldung.getText());
        JTree baum = alle(d, JTree.class).get(0);
        // The tree shows three rows before anything is expanded; row 2 is expanded below, and its
        // child at row 3 is the IOException, as the trace text then shows.
        assertEquals(3, baum.getRowCount());
        JTextArea spur = alle(d, JTextArea.class).stream()
                .filter(t -> t.getText().contains("Connected with")).findFirst().get();
        // The trace text for the wrapping exception includes its cause in the usual "Caused by:"
        // form.
        assertTrue(spur.getText().contains("Caused by: java.io.IOException: Platte voll"));

        klicke(d, "Kopieren");
        // Copying raises an "Information" message, which has to be confirmed before the clipboard
        // is read.
        klicke(warteAufTitel("Information"), "OK");
        String kopie = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(kopie.contains("Verarbeitung fehlgeschlagen"));

        // the cause is opened as a child node when its exception is selected
        SwingUtilities.invokeAndWait(() -> {
            // The tree is changed on the event thread and the call waits, so the text area has
            // been updated when the assertions below read it.
            baum.expandRow(2);
            baum.setSelectionRow(3);
        });
        // After the cause is selected, the text starts with "[" and names the IOException, so
        // selecting a node replaces the details shown.
        assertTrue(spur.getText().startsWith("["));
        assertTrue(spur.getText().contains("java.io.IOException: Platte voll"));
        // The dialog is closed on the event thread, and ergebnis then waits for the background
        // call to showDialog to finish.
        SwingUtilities.invokeLater(d::dispose);
        ergebnis(f);
    }
}
