/*
 * Writes a two-row, semicolon-separated file as ISO-8859-1 into a temporary folder and reads it
 * back with the factory's default reader, one array of strings per row, until hasMoreLines reports
 * the end.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The README's example: a CSV file read row by row. */
class CSVReaderFactoryTest {

  @Test
  void readsFileRowByRow(@TempDir Path dir) throws Exception {
    File file = dir.resolve("kunden.csv").toFile();
    Files.write(file.toPath(), "1;Meier;Berlin\n2;Schulze;Hamburg\n".getBytes(StandardCharsets.ISO_8859_1));

    CSVReader reader = CSVReaderFactory.instance().createReader(file.getPath(), ';');
    // The result of hasMoreLines is checked only at the end, where false shows that the trailing
    // newline does not produce an empty third row.
    reader.hasMoreLines();
    assertArrayEquals(new Object[] {"1", "Meier", "Berlin"}, reader.nextLine());
    reader.hasMoreLines();
    assertArrayEquals(new Object[] {"2", "Schulze", "Hamburg"}, reader.nextLine());
    assertFalse(reader.hasMoreLines());
    reader.close();
  }
}
