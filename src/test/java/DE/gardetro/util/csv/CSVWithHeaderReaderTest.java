/*
 * Wraps a strict reader in CSVWithHeaderReader, which takes the first line as column names and
 * returns each later row as a map by those names. The test reads all three rows, then asks for a
 * value by name, a column index and the columns the header lacks.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Rows as maps by column name, over the quoted reader. */
class CSVWithHeaderReaderTest {

  @Test
  void rowsAsMapsByColumnName() throws Exception {
    // The header reads " id " and "Name", yet the lookups with "name" and "ID" below both succeed.
    CSVWithHeaderReader reader = new CSVWithHeaderReader(CSVReaderFactory.instance(CSVReaderFactory.STRICT)
        .createReader(new StringReader(" id ;Name\n1;\"Meier\"\n2;Schulze\n3;Lehmann\n")));
    List<Map> rows = new ArrayList<>();
    while (reader.hasMoreLines())
      rows.add(reader.nextLineAsMap());
    assertEquals(3, rows.size());
    assertEquals("Meier", reader.getValue(rows.get(0), "name"));
    assertEquals("3", rows.get(2).get("ID"));
    // Past the last row, nextLineAsMap gives an empty map, not null.
    assertTrue(reader.nextLineAsMap().isEmpty());
    assertEquals(1, reader.getIndexOfColumnName("Name"));
    // Of the asked names, only those the header lacks come back, here "Ort".
    assertArrayEquals(new String[] {"Ort"}, reader.getMissingColumns(new String[] {"ID", "Ort"}));
  }
}
