package DE.gardetro.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Placeholders filled from the supplier while reading. */
class ReplaceReaderTest {

  private static final ReplaceSupplier VALUES = Map.of("name", "Meier", "ort", "Berlin")::get;

  @Test
  void placeholdersAreReplaced() throws Exception {
    assertEquals("Herr Meier aus Berlin zahlt 5 $.",
        read(new ReplaceReader(new StringReader("Herr $name aus $ort$ zahlt 5 $$."), VALUES)));
    assertEquals("Meier, Berlin, #x",
        read(new ReplaceReader(new StringReader("#name#, #ort#, #x"), VALUES, '#', true)));
  }

  private static String read(Reader reader) throws Exception {
    StringWriter out = new StringWriter();
    reader.transferTo(out);
    reader.close();
    return out.toString();
  }
}
