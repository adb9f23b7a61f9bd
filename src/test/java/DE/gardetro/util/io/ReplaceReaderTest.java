/*
 * Reads text through ReplaceReader with placeholders filled from a ReplaceSupplier, using the
 * default '$' marker and also '#' with a boolean flag. Further cases are a marker that starts no
 * placeholder, a source that never reports ready, and a CountingReader stacked on top that must
 * count each delivered char once.
 */
package DE.gardetro.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Placeholders filled from the supplier while reading. */
class ReplaceReaderTest {

  /**
   * A method reference to Map.get serves as the supplier, so a name not in the map yields null.
   */
  private static final ReplaceSupplier VALUES = Map.of("name", "Meier", "ort", "Berlin")::get;

  @Test
  void placeholdersAreReplaced() throws Exception {
    // In the expected text a name ends at a space or at a closing '$', so "$ort$" becomes the
    // place value, and "$$" yields a single '$'.
    assertEquals("Herr Meier aus Berlin zahlt 5 $.",
        read(new ReplaceReader(new StringReader("Herr $name aus $ort$ zahlt 5 $$."), VALUES)));
    // "#x" has no value in the map and is not closed, and it comes out unchanged.
    assertEquals("Meier, Berlin, #x",
        read(new ReplaceReader(new StringReader("#name#, #ort#, #x"), VALUES, '#', true)));
  }

  @Test
  void loneEscapeIsKeptAndANotReadySourceIsReadToItsEnd() throws Exception {
    assertEquals("5 $ mehr, Preis 5$", read(new ReplaceReader(new StringReader("5 $ mehr, Preis 5$"), VALUES)));
    // never ready(), as a pipe whose writer has not written yet
    Reader pipe = new StringReader("Hallo $name\n") { public boolean ready() { return false; } };
    // readLine must return once the source ends, even though ready() always reports false.
    assertEquals("Hallo Meier", new BufferedReader(new ReplaceReader(pipe, VALUES)).readLine());
  }

  @Test
  void countingReaderCountsEachCharOnce() throws Exception {
    ByteCounter counter = new ByteCounter();
    Reader reader = new CountingReader(new ReplaceReader(new StringReader("Hallo $name"), VALUES), counter);
    // "Hallo $name" and its expansion are both 11 chars long, so the count of 11 must equal the
    // chars actually returned, with none counted twice.
    assertEquals(11, reader.read(new char[16]));
    assertEquals(11, counter.getValue());
  }

  private static String read(Reader reader) throws Exception {
    StringWriter out = new StringWriter();
    reader.transferTo(out);
    reader.close();
    return out.toString();
  }
}
