/*
 * Tests DifferenceList and DifferenceListWithSum. DifferenceList records which elements were
 * added, marked updated or removed after it was built from an initial list. DifferenceListWithSum
 * wraps a DifferenceList and adds a trailing sum row, kept current through the Addable interface.
 * Posten is a plain amount; Summe adds amounts into itself and resets to 0.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DifferenceListTest {

    static class Posten {
        int betrag;

        Posten(int betrag) {
            this.betrag = betrag;
        }
    }

    /**
     * Because the sum object is itself a Posten, it can sit in the list as the last row.
     */
    static class Summe extends Posten implements Addable<Posten> {
        Summe() {
            super(0);
        }

        public void add(Posten posten) {
            betrag += posten.betrag;
        }

        public void reset() {
            betrag = 0;
        }
    }

    @Test
    void vermerktAenderungenUndFuehrtSummenzeile() {
        Posten a = new Posten(1), b = new Posten(2), c = new Posten(3);
        // a and b form the initial content, so only c later shows up in getAdded.
        DifferenceList<Posten> liste = new DifferenceList<Posten>(Arrays.asList(a, b));
        liste.add(c);
        liste.setUpdated(a);
        // b came from the initial list, so removing it is recorded in getRemoved.
        liste.remove(b);
        assertEquals(List.of(c), liste.getAdded());
        assertEquals(List.of(a), liste.getUpdated());
        assertEquals(List.of(b), liste.getRemoved());

        DifferenceListWithSum<Posten> mitSumme = new DifferenceListWithSum<Posten>(new DifferenceList<Posten>(), new Summe());
        // Two elements plus the sum row give size 3. The sum row follows the last element at index
        // 2, and its amount is 2 + 3 = 5.
        mitSumme.add(0, b);
        mitSumme.add(1, c);
        assertEquals(3, mitSumme.size());
        assertSame(c, mitSumme.get(1));
        assertEquals(5, mitSumme.getSum().betrag);
        assertSame(mitSumme.getSum(), mitSumme.get(2));
    }

    @Test
    void fuegtAnIndexInReihenfolgeEinUndEntferntVollstaendig() {
        Posten a = new Posten(1), b = new Posten(2), c = new Posten(3), x = new Posten(4), y = new Posten(5);
        DifferenceList<Posten> liste = new DifferenceList<Posten>(Arrays.asList(a, b));
        // Inserted at index 1 in the given order, which yields a, x, y, c, b.
        liste.addAll(1, Arrays.asList(x, y, c));
        assertEquals(List.of(a, x, y, c, b), liste);

        // removed objects are no longer marked as updated
        liste.setUpdated(a);
        // removeAll without an argument empties the list, taking a out of the updated list as
        // well.
        liste.removeAll();
        assertEquals(List.of(), liste.getUpdated());

        // the sum follows even when not every element was found
        DifferenceListWithSum<Posten> mitSumme = new DifferenceListWithSum<Posten>(new DifferenceList<Posten>(Arrays.asList(a, b, c)), new Summe());
        // c is in the list and x is not; the sum is still recomputed from what remains, 1 + 2 = 3.
        mitSumme.removeAll(Arrays.asList(c, x));
        assertEquals(3, mitSumme.getSum().betrag);
    }

    @Test
    void leereListeHatKeineSummenzeile() {
        DifferenceListWithSum<Posten> mitSumme = new DifferenceListWithSum<Posten>(new DifferenceList<Posten>(), new Summe());
        assertEquals(0, mitSumme.size());
        // With no elements there is no sum row: size is 0 and indexOf doesn't find the sum.
        assertEquals(-1, mitSumme.indexOf(mitSumme.getSum()));
    }
}
