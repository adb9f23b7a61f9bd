/*
 * Runs the demo mains of PrintTimer and TextProgressBar side by side with System.out captured,
 * then checks the progress bar line and the timing report. A second test writes PrintTimer's
 * per-name total and count by reflection and checks that the average is rounded.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Map;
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
            // Waits at most 30000 ms for the PrintTimer thread before System.out is restored.
            printTimer.join(30000);
        } finally {
            System.setOut(out);
        }
        String text = ausgabe.toString();
        // "\r" returns to the start of the line so the bar is redrawn in place. The finished bar
        // shows 50 "#" and one more character, then 1000/1000 and 100%.
        assertTrue(Pattern.compile("\rHallo Welt \\[#{50}.\\] 1000/1000  100% Suffix").matcher(text).find());
        assertTrue(text.contains("call a():\t"));
        assertTrue(text.contains("Anteil f\u00fcr call c(): \t"));
        assertTrue(text.matches("(?s).*Gesamtzeit: \\d+ ms\n.*"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void durchschnittWirdGerundet() throws Exception {
        // Only "a" is timed, so it is the one entry in the report. finally restores the three
        // names the demo uses.
        PrintTimer.recreate(new String[] {"a"});
        try {
            PrintTimer timer = PrintTimer.instance();
            // 29 ms over 3 calls
            for (Object[] wert : new Object[][] {{"fullTime", 29L}, {"count", 3L}}) {
                Field feld = PrintTimer.class.getDeclaredField((String) wert[0]);
                feld.setAccessible(true);
                ((Map<String, Long>) feld.get(timer)).put("a", (Long) wert[1]);
            }
            // 29 / 3 is about 9.67; it must show as 10, rounded rather than cut to 9.
            assertTrue(timer.toString().contains("a:\t10 ms;"));
        } finally {
            PrintTimer.recreate(new String[] {"call a()", "call b()", "call c()"});
        }
    }
}
