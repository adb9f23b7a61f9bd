/*
 * Fills a RemoteLongList, run under the EjbHost extension, with 25 rows holding "nr" and "gerade".
 * It reads single rows and a range back, then filters on the server and checks the narrowed list
 * before removing it.
 */
package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** A long list kept in its bean and loaded block by block; a filter selects on the server. */
@ExtendWith(EjbHost.class)
class RemoteLongListTest {

    @Test
    void blockweiseLadenUndAuswaehlen() {
        List<Map<String, Object>> zeilen = IntStream.range(0, 25)
                .mapToObj(i -> Map.<String, Object>of("nr", i, "gerade", i % 2 == 0))
                .collect(Collectors.toList());
        RemoteLongList liste = new RemoteLongList(zeilen, 10, 2);

        assertEquals(25, liste.size());
        assertEquals(zeilen.get(17), liste.get(17));
        assertEquals(zeilen.get(24), liste.get(24));
        assertEquals(List.of(zeilen.get(20), zeilen.get(21), zeilen.get(22), zeilen.get(23), zeilen.get(24)),
                liste.loadList(20, 10));

        // Only the even rows 0, 2, …, 24 match, so 13 remain, and the last of them, index 12, is
        // row 24.
        liste.select(Map.of("gerade", true));
        assertEquals(13, liste.size());
        assertEquals(zeilen.get(24), liste.get(12));
        liste.remove();
    }
}
