/*
 * Runs each reader type the factory offers over the same text from three sources: a file, a UTF-8
 * byte stream and a Reader. It checks that the readers handle quotes, empty fields at line ends,
 * repeated end checks and sources that never report ready. The strict reader takes backslash
 * escapes and the RFC 4180 reader takes doubled quotes. Every reader comes from
 * CSVReaderFactory.instance(type), so the tests differ only in input and expected arrays.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three readers of CSVReaderFactory, from a file, a stream with an encoding and a Reader. */
class CSVReadersTest {

  private static final CSVReaderFactory.CSVReaderType[] TYPES =
      {CSVReaderFactory.SIMPLE, CSVReaderFactory.STRICT, CSVReaderFactory.RFC4180};

  @Test
  void eachReaderReadsFileStreamAndReader(@TempDir Path dir) throws Exception {
    // The file gets ISO-8859-1 bytes and the stream gets UTF-8 bytes with "UTF-8" named, yet all
    // three sources must yield the same "Müller" and "Weiß", so each path has to decode its bytes
    // correctly.
    String text = "1;Müller\n\n2;Weiß\n";
    File file = dir.resolve("a.csv").toFile();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    for (CSVReaderFactory.CSVReaderType type : TYPES) {
      CSVReaderFactory factory = CSVReaderFactory.instance(type);
      CSVReader[] readers = {
        factory.createReader(file.getPath(), ';'),
        factory.createReader(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), ';', "UTF-8"),
        factory.createReader(new StringReader(text))};
      for (CSVReader reader : readers) {
        assertTrue(reader.hasMoreLines());
        // A second hasMoreLines in a row must not consume a line, so the first row is still what
        // nextLine returns.
        assertTrue(reader.hasMoreLines());
        assertArrayEquals(new Object[] {"1", "Müller"}, reader.nextLine());
        // A reader that keeps the blank line returns it as an array of at most one element, and
        // the row after it is then the second data row.
        Object[] second = reader.nextLine();
        if (second.length <= 1) // only the simple reader skips blank lines
          second = reader.nextLine();
        assertArrayEquals(new Object[] {"2", "Weiß"}, second, type.getClassName());
        assertFalse(reader.hasMoreLines());
        // Repeated end checks stay false, and nextLine then returns null instead of throwing.
        assertFalse(reader.hasMoreLines());
        assertNull(reader.nextLine());
        reader.close();
      }
    }
  }

  @Test
  void quotedReadersKeepDelimitersInsideQuotes() throws Exception {
    // Strict reader: quotes keep "a;b" as one field, a backslash before the delimiter makes it
    // literal ("c\;d" gives "c;d"), and a backslash before a quote inside quotes gives a quote
    // character.
    CSVReader strict = CSVReaderFactory.instance(CSVReaderFactory.STRICT)
        .createReader(new StringReader("\"a;b\";c\\;d;\"e\\\"f\"\n"));
    assertArrayEquals(new Object[] {"a;b", "c;d", "e\"f"}, strict.nextLine());
    assertNull(strict.nextLine());

    // RFC 4180 reader: a doubled quote inside quotes is one quote, a quoted field may span a line
    // break, and a pair of quotes alone is an empty field.
    CSVReader rfc = CSVReaderFactory.instance(CSVReaderFactory.RFC4180)
        .createReader(new StringReader("\"a;\"\"b\"\"\";\"x\ny\"\nc;\"\"\n"));
    assertArrayEquals(new Object[] {"a;\"b\"", "x\ny"}, rfc.nextLine());
    // The line number after the first record is 2, because the quoted field "x\ny" took two lines
    // of input.
    assertEquals(2, rfc.getLineNumber());
    assertArrayEquals(new Object[] {"c", ""}, rfc.nextLine());
    assertNull(rfc.nextLine());
  }

  @Test
  void readersKeepEmptyTabFieldsAtLineEnds() throws Exception {
    // The leading and trailing tabs of "\ta\t" mark an empty first and an empty last field, so
    // three fields come back, not one.
    CSVReader simple = CSVReaderFactory.instance().createReader(new StringReader("\ta\t\n"), '\t');
    assertArrayEquals(new Object[] {"", "a", ""}, simple.nextLine());
    simple.close();
    CSVReader strict = CSVReaderFactory.instance(CSVReaderFactory.STRICT)
        .createReader(new StringReader("\ta\t\n"), '\t');
    assertArrayEquals(new Object[] {"", "a", ""}, strict.nextLine());
    strict.close();
    // The expected result shows the strict reader dropping the blank before "b", keeping the blank
    // before the delimiter, and dropping the blank before the line end.
    strict = CSVReaderFactory.instance(CSVReaderFactory.STRICT).createReader(new StringReader(" b ;c \n"), ';');
    assertArrayEquals(new Object[] {"b ", "c"}, strict.nextLine());
  }

  @Test
  void eachReaderReadsANotReadySourceToItsEnd() throws Exception {
    for (CSVReaderFactory.CSVReaderType type : TYPES) {
      // never ready(), as a pipe whose writer has not written yet
      CSVReader reader = CSVReaderFactory.instance(type)
          .createReader(new StringReader("a;b\nc;d\n") { public boolean ready() { return false; } });
      // Both rows and then null must come back even though ready() is false throughout, so none of
      // the readers may treat a false ready() as end of input.
      assertArrayEquals(new Object[] {"a", "b"}, reader.nextLine(), type.getClassName());
      assertArrayEquals(new Object[] {"c", "d"}, reader.nextLine());
      assertNull(reader.nextLine());
    }
  }
}
