/*
 * Writes ROWS with the default writer and with the RFC 4180 writer, then reads each file back with
 * the matching reader type and compares field by field. A second test passes a custom quote
 * character. The rows hold the hard cases: a delimiter, umlauts, embedded quotes, a backslash, an
 * empty string and a null.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import DE.gardetro.util.csv.impl.RFC4180CSVReaderFactory;
import DE.gardetro.util.csv.impl.RFC4180CSVWriterFactory;

/** Rows written by the quoted and the RFC 4180 writer read back through the reader of the same kind. */
class CSVWriterFactoryTest {

  /**
   * The null at index 2 of the second row is expected back as an empty string, which roundTrip
   * puts into its copy before comparing.
   */
  private static final Object[][] ROWS = {
    {"1", "Müller; Söhne", "sagt \"ja\"", "C:\\temp"},
    {"2", "", null, "end"}};

  @Test
  void writtenRowsReadBack(@TempDir Path dir) throws Exception {
    roundTrip(CSVWriterFactory.DEFAULT_WRITER, CSVReaderFactory.STRICT, dir.resolve("q.csv").toFile());
    roundTrip(CSVWriterFactory.RFC4180, CSVReaderFactory.RFC4180, dir.resolve("r.csv").toFile());
  }

  @Test
  void rfcWriterTakesAnyQuoteCharLiterally() throws Exception {
    StringWriter text = new StringWriter();
    CSVWriter writer = new RFC4180CSVWriterFactory().createWriter(text, ';', '|');
    writer.write(new Object[] {"a|b", "c;d"});
    writer.close();
    // Both fields are enclosed in '|' and the '|' inside "a|b" is doubled, so the RFC 4180
    // doubling rule applies to whatever quote character is passed; the row ends with a single
    // "\n".
    assertEquals("|a||b|;|c;d|\n", text.toString());
    // Reading back with the same delimiter and quote restores the original strings.
    assertArrayEquals(new Object[] {"a|b", "c;d"},
        new RFC4180CSVReaderFactory().createReader(new StringReader(text.toString()), ';', '|').nextLine());
  }

  private void roundTrip(CSVWriterFactory.CSVWriterType writerType, CSVReaderFactory.CSVReaderType readerType,
      File file) throws Exception {
    // The writer is closed before the reader opens the same path, so everything written is in the
    // file when it is read.
    CSVWriter writer = CSVWriterFactory.instance(writerType).createWriter(file.getPath());
    for (Object[] row : ROWS)
      writer.write(row);
    writer.close();

    CSVReader reader = CSVReaderFactory.instance(readerType).createReader(file.getPath(), ';');
    for (Object[] row : ROWS) {
      // Cloning keeps ROWS itself unchanged, since it is used again by the second roundTrip call.
      Object[] expected = row.clone();
      expected[2] = expected[2] == null ? "" : expected[2];
      assertArrayEquals(expected, reader.nextLine(), readerType.getClassName());
    }
    assertFalse(reader.hasMoreLines());
    reader.close();
  }
}
