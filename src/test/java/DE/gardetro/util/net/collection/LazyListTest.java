package DE.gardetro.util.net.collection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** Elements loaded block by block from a ListServer as they are read. */
class LazyListTest {

  /** A ListServer over a list that records the offsets asked for. */
  private static class RecordingServer implements ListServer {
    final List<Integer> elements = IntStream.range(0, 25).boxed().collect(Collectors.toList());
    final List<Integer> offsets = new ArrayList<>();

    public List get(int offset, int blocklength) {
      offsets.add(offset);
      return new ArrayList<>(elements.subList(offset, Math.min(offset + blocklength, elements.size())));
    }

    public int size() {
      return elements.size();
    }
  }

  @Test
  void loadsBlocksAsTheyAreRead() throws Exception {
    RecordingServer server = new RecordingServer();
    LazyList<Integer> list = new LazyList<>(server, 10);
    assertEquals(25, list.size());
    assertEquals(List.of(0), server.offsets);
    assertEquals(13, list.get(13));
    assertEquals(List.of(0, 10), server.offsets);
    assertEquals(16, list.get(16)); // past the middle of its block: the next block is fetched ahead
    assertEquals(List.of(0, 10, 20), server.offsets);
    List<Integer> read = new ArrayList<>();
    for (Integer element : list)
      read.add(element);
    assertEquals(server.elements, read);
    assertEquals(List.of(0, 10, 20), server.offsets);

    RecordingServer configured = new RecordingServer();
    new LazyList<Integer>(configured); // BLOCK_SIZE 50 from the settings takes all in one block
    assertEquals(List.of(0), configured.offsets);
  }

  @Test
  void removeThroughIteratorKeepsLaterElements() throws Exception {
    RecordingServer server = new RecordingServer();
    LazyList<Integer> list = new LazyList<>(server, 10);
    java.util.Iterator<Integer> it = list.iterator();
    it.next();
    it.remove(); // element 0
    List<Integer> read = new ArrayList<>();
    for (Integer element : list)
      read.add(element);
    assertEquals(server.elements.subList(1, 25), read);
  }
}
