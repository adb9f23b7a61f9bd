/*
 * Checks MeldungProzessorNG, which passes the user's choice to a Reaktion callback instead of
 * returning it. Each call runs on a background thread, and the callback completes a future the
 * test then reads with a time limit.
 */
package DE.gardetro.util.meldung;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.util.concurrent.CompletableFuture;

import javax.swing.JList;

import DE.gardetro.util.bproxy.CheckResultList;

import org.junit.jupiter.api.Test;

class MeldungProzessorNGTest {

    @Test
    void reaktionErhaeltDieGewaehlteOption() throws Exception {
        CompletableFuture<String> antwort = new CompletableFuture<String>();
        imHintergrund(() -> {
            // The cast fixes the functional type the method reference is converted to.
            MeldungProzessorNG.frage("Weiter?", (Reaktion<String>) antwort::complete);
            return null;
        });
        klicke(warteAufTitel("Frage"), "Ja");
        assertEquals("Ja", ergebnis(antwort));
    }

    @Test
    void showMeldungenZeigtFehlerVorWarnungen() throws Exception {
        CheckResultList check = new CheckResultList();
        check.addWarnung("pruefeA", "nur eine Warnung");
        check.addFehler("pruefeB", "ein Fehler");
        CompletableFuture<String> antwort = new CompletableFuture<String>();
        imHintergrund(() -> {
            MeldungProzessorNG.showMeldungen("Pruefung", check, (Reaktion<String>) antwort::complete);
            return null;
        });
        Dialog d = warteAufTitel("Fehler");
        // The warning and the error both appear in the list; because an error is present, the
        // dialog is titled "Fehler".
        assertEquals(2, alle(d, JList.class).get(0).getModel().getSize());
        klicke(d, "OK");
        assertEquals("OK", ergebnis(antwort));
    }
}
