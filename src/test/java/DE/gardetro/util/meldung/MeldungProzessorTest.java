/*
 * Exercises the blocking MeldungProzessor dialogs: questions, information, warning and error
 * messages, text input, and a list with a clipboard button. Each call runs on a background thread
 * through DialogKlicker. The test finds the dialog by its title, presses a button by its action
 * command and reads the call's return value from the future.
 */
package DE.gardetro.util.meldung;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class MeldungProzessorTest {

    @Test
    void frageLiefertDenGeklicktenKnopfUndSchliessenAbbrechen() throws Exception {
        CompletableFuture<String> frage = imHintergrund(() -> MeldungProzessor.frage("Weiter?"));
        Dialog d = warteAufTitel("Frage");
        // For this button the action command and the visible text are both "Nein".
        assertEquals("Nein", knopf(d, "Nein").getText());
        klicke(d, "Nein");
        // The returned string is the action command of the pressed button.
        assertEquals("Nein", ergebnis(frage));

        CompletableFuture<String> jaNein = imHintergrund(() -> MeldungProzessor.frageJaNein("Sicher?"));
        // Closing the question through the window's close box instead of a button makes the call
        // return "Abbrechen".
        schliesse(warteAufTitel("Frage"));
        assertEquals("Abbrechen", ergebnis(jaNein));
    }

    @Test
    void infoWarnungFehlerMitElternfenster() throws Exception {
        JFrame frame = new JFrame("Eltern");
        try {
            // One dialog per kind, each titled with the kind's name; ergebnis waits for each call
            // to return before the next kind is opened, so only one of these dialogs is showing at
            // a time.
            for (String art : new String[] {"Information", "Warnung", "Fehler"}) {
                CompletableFuture<Object> f = imHintergrund(() -> {
                    // The text contains a line break, so the dialog shows two text labels.
                    if (art.equals("Information")) MeldungProzessor.info("Text a\nText b", frame);
                    else if (art.equals("Warnung")) MeldungProzessor.warnung("Text a\nText b", frame);
                    else MeldungProzessor.fehler("Text a\nText b", frame);
                    return null;
                });
                Dialog d = warteAufTitel(art);
                // The dialog's owner is the frame passed to the call.
                assertSame(frame, d.getOwner());
                // two text lines plus the icon label
                assertEquals(3, alle(d, JLabel.class).size());
                klicke(d, "OK");
                ergebnis(f);
            }
        } finally {
            frame.dispose();
        }
    }

    @Test
    void eingabeLiefertTextOderNull() throws Exception {
        CompletableFuture<String> ok = imHintergrund(() -> MeldungProzessor.verarbeiteMeldung(
                new EingabeMeldung("Name?", MeldungArt.FRAGE, "Eingabe", "vorgabe")));
        Dialog d = warteAufTitel("Eingabe");
        JTextField feld = alle(d, JTextField.class).get(0);
        assertEquals("vorgabe", feld.getText());
        // The text is changed on the event thread, and invokeAndWait ensures the change is done
        // before OK is clicked.
        javax.swing.SwingUtilities.invokeAndWait(() -> feld.setText("Meier"));
        klicke(d, "OK");
        assertEquals("Meier", ergebnis(ok));

        CompletableFuture<String> abbruch = imHintergrund(() -> MeldungProzessor.verarbeiteMeldung(
                new EingabeMeldung("Name?", MeldungArt.FRAGE, "Eingabe", "vorgabe")));
        klicke(warteAufTitel("Eingabe"), "Abbrechen");
        // Abbrechen yields null rather than the preset text "vorgabe".
        assertNull(ergebnis(abbruch));
    }

    @Test
    void eingabeAlsMeldungGetyptLiefertDenText() throws Exception {
        // Declared only as Meldung, the EingabeMeldung still makes verarbeiteMeldung return the
        // entered text, both without an owner and with a null Component; OK without editing
        // returns the preset "vorgabe".
        Meldung m = new EingabeMeldung("Name?", MeldungArt.FRAGE, "Eingabe", "vorgabe");
        CompletableFuture<String> ohne = imHintergrund(() -> MeldungProzessor.verarbeiteMeldung(m));
        klicke(warteAufTitel("Eingabe"), "OK");
        assertEquals("vorgabe", ergebnis(ohne));
        CompletableFuture<String> mit = imHintergrund(() -> MeldungProzessor.verarbeiteMeldung(m, (Component) null));
        klicke(warteAufTitel("Eingabe"), "OK");
        assertEquals("vorgabe", ergebnis(mit));
    }

    @Test
    void listeKopiertZeilenInDieZwischenablage() throws Exception {
        // The OK_ZWISCHENABLAGE option gives the dialog both an OK and a Zwischenablage button.
        ListeMeldung meldung = new ListeMeldung("Probleme", MeldungArt.WARNUNG, "Liste",
                Meldung.OK_ZWISCHENABLAGE, Arrays.asList("eins", "zwei"));
        CompletableFuture<String> f = imHintergrund(() -> MeldungProzessor.verarbeiteMeldung(meldung));
        Dialog d = warteAufTitel("Liste");
        assertEquals(2, alle(d, JList.class).get(0).getModel().getSize());
        klicke(d, "Zwischenablage");
        long ende = System.currentTimeMillis() + 5000;
        String inhalt = null;
        // The clipboard is polled for up to 5 s because the click runs later on the event thread
        // and getData can throw while the clipboard is busy; each row is followed by a line break,
        // giving "eins\nzwei\n".
        while (System.currentTimeMillis() < ende && !"eins\nzwei\n".equals(inhalt)) {
            Thread.sleep(20);
            try {
                inhalt = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            } catch (Exception e) {
                inhalt = null;
            }
        }
        assertEquals("eins\nzwei\n", inhalt);
        // Copying to the clipboard leaves the dialog open; only OK ends the call.
        assertTrue(d.isShowing());
        klicke(d, "OK");
        assertEquals("OK", ergebnis(f));
    }
}
