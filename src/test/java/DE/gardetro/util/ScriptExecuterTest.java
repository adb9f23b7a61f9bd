/*
 * Runs shell commands through ScriptExecuter in its default waiting mode and in MODE_ASYNCHRON.
 * The waiting mode returns the exit code and echoes the command line and the output to System.out.
 * The asynchronous mode returns a marker at once and gives the exit code later through
 * getReturnValue, which the tests poll for up to five seconds. An interrupt already pending on the
 * caller makes a waiting run end with the undefined-error code.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ScriptExecuterTest {

    @Test
    void wartetMitExitCodeUndAusgabeOderStartetAsynchron() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        // System.out is swapped for a buffer with autoflush on, and restored in finally so later
        // code prints normally even if runCommand throws.
        System.setOut(new PrintStream(ausgabe, true));
        int exitCode;
        try {
            // The echoed header joins the command and each argument with a space, so the expected
            // text has a space before its first line feed.
            exitCode = new ScriptExecuter().runCommand("sh -c", new String[] {"echo hallo; exit 3"});
        } finally {
            System.setOut(out);
        }
        assertEquals(3, exitCode);
        assertTrue(ausgabe.toString().startsWith("Ausgabe von: sh -c echo hallo; exit 3 \nhallo\n"), ausgabe.toString());

        ScriptExecuter asynchron = new ScriptExecuter(ScriptExecuter.MODE_ASYNCHRON);
        assertEquals(ScriptExecuter.ERROR_RETURN_VALUE_NO_AKT_RETURN_VALUE, asynchron.runCommand("sh -c", new String[] {"sleep 1; exit 4"}));
        // The process is still sleeping here, so getReturnValue reports the illegal-thread-state
        // code until it ends.
        assertEquals(ScriptExecuter.ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE, asynchron.getReturnValue());
        long ende = System.currentTimeMillis() + 5000;
        while (asynchron.getReturnValue() == ScriptExecuter.ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE && System.currentTimeMillis() < ende) {
            Thread.sleep(20);
        }
        assertEquals(4, asynchron.getReturnValue());
    }

    @Test
    void asynchronerProzessMitVielAusgabeEndet() throws Exception {
        ScriptExecuter asynchron = new ScriptExecuter(ScriptExecuter.MODE_ASYNCHRON);
        // About 300000 bytes go to each of stdout and stderr. Exit code 5 can only arrive in time
        // if both streams are read while the process runs, so it never blocks on a full pipe.
        asynchron.runCommand("sh -c", new String[] {"head -c 300000 /dev/zero; head -c 300000 /dev/zero >&2; exit 5"});
        long ende = System.currentTimeMillis() + 5000;
        while (asynchron.getReturnValue() == ScriptExecuter.ERROR_RETURN_VALUE_ILLEGAL_THREAD_STATE && System.currentTimeMillis() < ende) {
            Thread.sleep(20);
        }
        assertEquals(5, asynchron.getReturnValue());
    }

    @Test
    void unterbrochenesWartenGiltAlsFehler() {
        // The interrupt flag is set before the call. Thread.interrupted reads and clears it, and
        // the test expects it to still be set after runCommand.
        Thread.currentThread().interrupt();
        int exitCode = new ScriptExecuter().runCommand("sh -c", new String[] {"sleep 2"});
        boolean unterbrochen = Thread.interrupted();
        assertEquals(ScriptExecuter.ERROR_RETURN_VALUE_UNDEFINED_ERROR, exitCode);
        assertTrue(unterbrochen);
    }
}
