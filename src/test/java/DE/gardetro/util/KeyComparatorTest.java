/*
 * Tests the sort orders of KeyComparator over KeyIntfc objects holding name, number and id: by
 * name by default, or by number, by number read as text, or by id.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class KeyComparatorTest {

    static class Schluessel implements KeyIntfc {
        final String name;
        final Long nummer;
        final Long id;

        Schluessel(String name, Long nummer, Long id) {
            this.name = name;
            this.nummer = nummer;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public Long getNummer() {
            return nummer;
        }

        public Long getId() {
            return id;
        }
    }

    @Test
    void sortiertNachNameNummerUndId() {
        Schluessel a = new Schluessel("\u00c4pfel", 10L, 3L);
        Schluessel b = new Schluessel("Birnen", 9L, null);
        Schluessel c = new Schluessel("apfel", 100L, 1L);
        List<Schluessel> liste = new ArrayList<Schluessel>(Arrays.asList(b, a, c));

        liste.sort(new KeyComparator());
        // The default order apfel, Äpfel, Birnen puts "Ä" beside "a" instead of after "z", and
        // puts lower case before upper case here.
        assertEquals(List.of(c, a, b), liste);
        liste.sort(new KeyComparator(KeyComparator.CMP_NUMBER));
        // By value the numbers 9, 10, 100 sort as b, a, c.
        assertEquals(List.of(b, a, c), liste);
        liste.sort(new KeyComparator(KeyComparator.CMP_NUMBER_ALPHANUM));
        // Compared as text, "10" < "100" < "9", which gives a, c, b.
        assertEquals(List.of(a, c, b), liste);
        liste.sort(new KeyComparator(KeyComparator.CMP_ID));
        // The null id of b sorts first, then ids 1 and 3.
        assertEquals(List.of(b, c, a), liste);
    }
}
