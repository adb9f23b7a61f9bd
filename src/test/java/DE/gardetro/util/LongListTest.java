/*
 * Tests LongList, which loads elements block by block through loadList on first access and hands
 * blocks it drops to cleanList. Also tests RemoteEditableLongList, which loads all ids from its
 * server first and then fetches values in batches starting at the requested index.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class LongListTest {

    @Test
    void laedtBlockweiseMitCacheUndRemoteIdsVorWerten() {
        final List<String> protokoll = new ArrayList<String>();
        // Block size 50. The protocol below shows that only one block is held at a time, so the
        // second argument limits the cache here.
        LongList liste = new LongList(50, 1) {
            public int size() {
                return 123;
            }

            protected List loadList(int position, int blockSize) {
                protokoll.add("load " + position);
                List<Integer> block = new ArrayList<Integer>();
                // The last block stops at size(), so block 100 holds indexes 100 to 122.
                for (int i = position; i < Math.min(position + blockSize, size()); i++) {
                    block.add(i * 10);
                }
                return block;
            }

            protected void cleanList(List list) {
                if (list != null) {
                    protokoll.add("clean " + list.get(0));
                }
            }
        };
        assertEquals(0, liste.get(0));
        assertEquals(490, liste.get(49));
        assertEquals(1220, liste.get(122));
        assertEquals(10, liste.get(1));
        // Index 49 lies in the block already loaded. 122 loads block 100 and drops block 0. Going
        // back to 1 reloads block 0 and drops block 100, whose first value is 1000.
        assertEquals(List.of("load 0", "load 100", "clean 0", "load 0", "clean 1000"), protokoll);

        final List<List> angefragt = new ArrayList<List>();
        RemoteEditableLongListServer server = new RemoteEditableLongListServer() {
            public List loadIds(Map filter) {
                List<Long> ids = new ArrayList<Long>();
                for (long id = 1; id <= 12; id++) {
                    ids.add(id);
                }
                return ids;
            }

            public List loadValues(List ids) {
                angefragt.add(new ArrayList(ids));
                List<String> werte = new ArrayList<String>();
                for (Object id : ids) {
                    werte.add("Wert " + id);
                }
                return werte;
            }
        };
        // Values are fetched five ids at a time.
        RemoteEditableLongList remote = new RemoteEditableLongList(server, 5);
        remote.loadIds(null);
        assertEquals(12, remote.size());
        assertEquals("Wert 4", remote.get(3));
        assertEquals("Wert 8", remote.get(7));
        assertEquals("Wert 10", remote.get(9));
        // get(3) fetches ids 4 to 8, and get(7) finds id 8 already there. get(9) fetches from id
        // 10, and only 10 to 12 remain.
        assertEquals(List.of(List.of(4L, 5L, 6L, 7L, 8L), List.of(10L, 11L, 12L)), angefragt);
    }
}
