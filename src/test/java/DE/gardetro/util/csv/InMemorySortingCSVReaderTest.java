/*
 * Checks that FullBufferedCSVReader already knows the line count before the first nextLine and
 * then hands lines out one at a time. InMemorySortingCSVReader orders the data lines by one column
 * with a given comparator, keeping the header first, and reports each line's number in the source.
 * The second test checks that a parse error raised for one source line surfaces when that line is
 * reached, after which reading continues.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The whole file buffered, or sorted by a column, read with CSVReaderIterator. */
class InMemorySortingCSVReaderTest {

  private static final String DATA = "name;nr\nb;10\nc;9\na;2\n";

  @Test
  void buffersAndSorts() throws Exception {
    FullBufferedCSVReader buffered = new FullBufferedCSVReader(reader());
    assertEquals(4, buffered.getLineCount());
    assertEquals("name", buffered.nextLine()[0]);
    assertEquals(1, buffered.getLineNumber());

    // Column 1 is the sort key, and true keeps the first line in front, as the expected "name@1"
    // shows.
    InMemorySortingCSVReader sorted = new InMemorySortingCSVReader(reader(), 1, true);
    // Comparing as integers puts 2 before 9 before 10; comparing the strings would put "10" before
    // "2".
    sorted.setComparator(Comparator.comparing(v -> Integer.valueOf((String) v)));
    List<String> names = new ArrayList<>();
    for (Object[] line : new CSVReaderIterator(sorted))
      names.add(line[0] + "@" + sorted.getLineNumber());
    assertEquals(List.of("name@1", "a@4", "c@3", "b@2"), names);
  }

  @Test
  void aParseErrorIsThrownAtItsOwnLine() throws Exception {
    FullBufferedCSVReader buffered = new FullBufferedCSVReader(new ValidatingCSVReader(
        CSVReaderFactory.instance().createReader(new StringReader("a;1\nb\nc;3\n")), 2));
    assertEquals("a", buffered.nextLine()[0]);
    // Neither construction nor the first nextLine throws; the error comes with the second call and
    // index 2, and the third call still returns "c".
    assertEquals(2, assertThrows(IllegalColumnCountException.class, buffered::nextLine).getLineIndex());
    assertEquals("c", buffered.nextLine()[0]);
  }

  private static CSVReader reader() {
    return CSVReaderFactory.instance(CSVReaderFactory.RFC4180).createReader(new StringReader(DATA));
  }
}
