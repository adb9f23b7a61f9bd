/*
 * Tests NummernFolgeManager's number sequences. Each name and group has its own counter starting
 * at 1, which can be set, raised or deleted. Two managers for different Komplexe drawing from the
 * same sequence at once never hand out a number twice.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class NummernFolgeManagerTest {

    @Test
    void nextNumberPerGroupSetRaiseAndDelete() {
        NummernFolgeManager m = NummernFolgeManager.getNummernFolgeManager();
        String name = "Aktenzeichen";
        assertEquals(1, m.getNextNr(name, "2024"));
        assertEquals(2, m.getNextNr(name, "2024"));
        // "2024" and "2025" count separately under the same name.
        assertEquals(1, m.getNextNr(name, "2025"));
        assertEquals(name, m.getNummernFolge(name).getName());

        // After setting the last number to 10, the next one is 11.
        m.initLetzteNr(name, "2024", 10);
        assertEquals(11, m.getNextNr(name, "2024"));
        // raising never lowers
        m.erhoeheLetzteNr(name, "2024", 5);
        assertEquals(12, m.getNextNr(name, "2024"));
        m.erhoeheLetzteNr(name, "2024", 20);
        assertEquals(21, m.getNextNr(name, "2024"));
        // set may lower
        m.initLetzteNr(name, "2025", 0);
        assertEquals(1, m.getNextNr(name, "2025"));

        // Deleting the sequence starts its groups again at 1.
        m.deleteNummernFolge(name);
        assertEquals(1, m.getNextNr(name, "2024"));
        // A blank group is expected to throw.
        assertThrows(RuntimeException.class, () -> m.getNextNr(name, " "));
    }

    @Test
    void twoManagersAtOnceGiveEveryNumberOnce() {
        NummernFolgeManager util = NummernFolgeManager.getNummernFolgeManager("Util");
        NummernFolgeManager nuve = NummernFolgeManager.getNummernFolgeManager("Nuve");
        assertEquals(1, util.getNextNr("Beleg", "2024"));
        CompletableFuture<Void> nebenher = CompletableFuture.runAsync(() -> {
            for (int i = 0; i < 100; i++) {
                nuve.getNextNr("Beleg", "2024");
            }
        }, r -> new Thread(r).start()); // not the common pool: it has no permissions under the RMI security manager
        for (int i = 0; i < 100; i++) {
            util.getNextNr("Beleg", "2024");
        }
        nebenher.join();
        // One number before, then 100 from each thread, so the next is 202; any duplicate or lost
        // number would change it.
        assertEquals(202, util.getNextNr("Beleg", "2024"));
    }
}
