/*
 * Builds a LazyList inside the EjbHost extension from a plain list of 120 numbers and a
 * LazyListHelper that turns each number into text. It then checks the size, direct access to the
 * last element, and that iteration yields every converted element in the original order.
 */
package DE.gardetro.util.net.collection.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DE.gardetro.util.ejb.EjbHost;
import DE.gardetro.util.net.collection.LazyList;
import DE.gardetro.util.net.collection.LazyListHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** LazyList with its default server: the list stays in a ListServerEJB, blocks come over on reading. */
@ExtendWith(EjbHost.class)
class ListServerEJBBeanTest {

    @Test
    void lazyListLiestBlockweiseVomListServerEJB() throws Exception {
        List<Integer> zahlen = IntStream.range(0, 120).boxed().collect(Collectors.toList());
        // The helper's result has to be Serializable, hence the cast. Element 7 becomes "Nr. 7".
        LazyListHelper alsText = element -> (Serializable) ("Nr. " + element);

        // The raw constructor is used because the source list holds Integer while the elements
        // read back are String. The suppression covers that unchecked assignment.
        @SuppressWarnings({"unchecked", "rawtypes"})
        LazyList<String> liste = new LazyList(zahlen, alsText);

        assertEquals(120, liste.size());
        assertEquals("Nr. 119", liste.get(119));
        List<String> gelesen = new ArrayList<>();
        for (String text : liste) {
            gelesen.add(text);
        }
        assertEquals(zahlen.stream().map(z -> "Nr. " + z).collect(Collectors.toList()), gelesen);
    }
}
