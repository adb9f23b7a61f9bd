package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class PrintTimerTest {

    @Test
    void mainsVonPrintTimerUndTextProgressBar() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        System.setOut(new PrintStream(ausgabe, true));
        try {
            // both programs only wait, so they run side by side
            Thread printTimer = new Thread(() -> PrintTimer.main(new String[0]));
            printTimer.start();
            TextProgressBar.main(new String[0]);
            printTimer.join(30000);
        } finally {
            System.setOut(out);
        }
        String text = ausgabe.toString();
        assertTrue(Pattern.compile("\rHallo Welt \\[#{50}.\\] 1000/1000  100% Suffix").matcher(text).find());
        assertTrue(text.contains("call a():\t"));
        assertTrue(text.contains("Anteil f\u00fcr call c(): \t"));
        assertTrue(text.matches("(?s).*Gesamtzeit: \\d+ ms\n.*"));
    }
}
