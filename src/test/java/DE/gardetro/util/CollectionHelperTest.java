/*
 * Checks CollectionHelper's set operations on the lists [1,2,3] and [3,4]: intersection,
 * difference, symmetric difference, containsAny and contains on an array, with null as one operand
 * in two cases.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class CollectionHelperTest {

    @Test
    void mengenoperationen() {
        List<Integer> a = List.of(1, 2, 3);
        List<Integer> b = List.of(3, 4);
        assertEquals(Set.of(3), CollectionHelper.intersection(a, b));
        assertEquals(Set.of(1, 2), CollectionHelper.difference(a, b));
        assertEquals(Set.of(1, 2, 4), CollectionHelper.symmetricDifference(a, b));
        // A null operand is treated as empty, so the symmetric difference with [3,4] is just
        // {3,4}.
        assertEquals(Set.of(3, 4), CollectionHelper.symmetricDifference(null, b));
        assertTrue(CollectionHelper.containsAny(a, b));
        // containsAny with null yields false instead of failing.
        assertFalse(CollectionHelper.containsAny(a, null));
        assertTrue(CollectionHelper.contains(new Object[] {"x", "y"}, "y"));
    }
}
