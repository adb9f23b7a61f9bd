/*
 * Registers two objects with MemoryObserver, opens a MemoryDialog on the event thread and clicks
 * two of its buttons. It then checks that the text area shows memory use and a count of 2 for the
 * registered class. System.out goes into a discarded buffer meanwhile and is restored in finally,
 * along with disposing the dialog.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MemoryDialogTest {

    static class Beobachtet {
    }

    @Test
    void zeigtSpeicherUndRegistrierteObjekte() throws Exception {
        Beobachtet[] objekte = {new Beobachtet(), new Beobachtet()};
        for (Beobachtet o : objekte) {
            MemoryObserver.getInstance().objektErzeugt(o);
        }
        PrintStream out = System.out;
        // Output printed during the run goes into a buffer that is never read.
        System.setOut(new PrintStream(new ByteArrayOutputStream(), true));
        final MemoryDialog[] dialog = new MemoryDialog[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                dialog[0] = new MemoryDialog();
                dialog[0].open();
                dialog[0].jButton5.doClick();
                dialog[0].jButton1.doClick();
            });
            // the appends were queued on the event thread behind the clicks
            SwingUtilities.invokeAndWait(() -> { });
            String text = dialog[0].textArea.getText();
            // (?s) lets "." match line breaks. The text must begin with a line break, then the
            // memory line, then the object count line.
            assertTrue(text.matches("(?s)\nBelegter Speicher: \\d+ von \\d+\nAnzahl der Objekte \\(\\d+ Klassen\\).*"), text);
            // The class name is followed by three spaces and the count 2.
            assertTrue(text.contains("\n" + Beobachtet.class.getName() + "   2"), text);
        } finally {
            System.setOut(out);
            SwingUtilities.invokeAndWait(() -> dialog[0].dispose());
        }
        // keeps the registered objects reachable up to here
        assertTrue(objekte.length == 2);
    }
}
