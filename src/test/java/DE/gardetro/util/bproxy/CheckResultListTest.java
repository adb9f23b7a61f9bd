/*
 * Builds a CheckResultList from errors and warnings and checks its flags and its text, joined with
 * semicolons or a given separator and filtered by kind. It then shows the messages in a
 * ListeDialog run in the background. With any error the dialog is titled Fehler. A list of plain
 * messages counts only as warnings and is shown under Warnung.
 */
package DE.gardetro.util.bproxy;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.util.concurrent.CompletableFuture;

import javax.swing.JFrame;
import javax.swing.JList;

import DE.gardetro.util.meldung.ListeDialog;

import org.junit.jupiter.api.Test;

class CheckResultListTest {

    @Test
    void fehlerUndWarnungenVerbundenUndAlsFehlerlisteGezeigt() throws Exception {
        CheckResultList liste = new CheckResultList(new CheckResult("pruefeA", "a", CheckResult.FEHLER));
        liste.addWarnung("pruefeB", "b");
        liste.addFehler("pruefeC", "c");
        assertTrue(liste.enthaeltFehler());
        assertTrue(liste.enthaeltWarnungen());
        assertEquals("a; b; c", liste.toString());
        assertEquals("a; c", liste.toString(CheckResult.FEHLER));
        // With a separator and a kind, only the warning b matches, so no separator appears.
        assertEquals("b", liste.toString(" / ", CheckResult.WARNUNG));

        JFrame frame = new JFrame();
        try {
            // Showing the dialog runs in the background so the test thread can find it and click
            // OK before collecting the result.
            CompletableFuture<Object> f = imHintergrund(() -> {
                liste.showMeldungenAsError("Pruefung", frame);
                return null;
            });
            Dialog d = warteAuf(x -> x instanceof ListeDialog);
            assertEquals("Fehler", d.getTitle());
            assertSame(frame, d.getOwner());
            // All three entries are listed, the warning as well as the errors.
            assertEquals(3, alle(d, JList.class).get(0).getModel().getSize());
            klicke(d, "OK");
            ergebnis(f);
        } finally {
            frame.dispose();
        }
    }

    @Test
    void ohneFehlerWirdAlsWarnungGezeigt() throws Exception {
        CheckResultList liste = new CheckResultList();
        liste.addMeldung("nur Hinweis");
        assertFalse(liste.enthaeltFehler());
        assertTrue(liste.enthaeltWarnungen());
        CompletableFuture<Object> f = imHintergrund(() -> {
            liste.showMeldungen("Pruefung");
            return null;
        });
        klicke(warteAufTitel("Warnung"), "OK");
        ergebnis(f);
    }
}
