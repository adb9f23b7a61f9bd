package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class NummernFolgeManagerTest {

    @Test
    void nextNumberPerGroupSetRaiseAndDelete() {
        NummernFolgeManager m = NummernFolgeManager.getNummernFolgeManager();
        String name = "Aktenzeichen";
        assertEquals(1, m.getNextNr(name, "2024"));
        assertEquals(2, m.getNextNr(name, "2024"));
        assertEquals(1, m.getNextNr(name, "2025"));
        assertEquals(name, m.getNummernFolge(name).getName());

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

        m.deleteNummernFolge(name);
        assertEquals(1, m.getNextNr(name, "2024"));
        assertThrows(RuntimeException.class, () -> m.getNextNr(name, " "));
    }
}
