/*
 * Checks that ChunkingCSVReader groups consecutive rows with the same value in column 0 into one
 * CSVChunk. The first test records each chunk's id, size and first line number for both quoted
 * reader types. With true as the third argument, an id may come back later as a new chunk. With
 * the two-argument constructor, a returning id raises DuplicateChunkException instead.
 */
package DE.gardetro.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** Consecutive rows grouped by an id column, over the quoted and the RFC 4180 reader. */
class ChunkingCSVReaderTest {

  private static final String DATA = "1;a\n1;b\n2;c\n3;d\n3;e\n1;f\n";

  @Test
  void groupsConsecutiveRowsById() throws Exception {
    for (CSVReaderFactory.CSVReaderType type : new CSVReaderFactory.CSVReaderType[] {
        CSVReaderFactory.STRICT, CSVReaderFactory.RFC4180}) {
      ChunkingCSVReader reader = new ChunkingCSVReader(
          CSVReaderFactory.instance(type).createReader(new StringReader(DATA)), 0, true);
      StringBuilder chunks = new StringBuilder();
      while (reader.hasMoreChunks()) {
        CSVChunk chunk = reader.nextChunk();
        chunks.append(chunk.getIdentifier()).append(':').append(chunk.size())
            .append('@').append(chunk.getFirstLineNumber()).append(' ');
      }
      assertEquals("1:2@1 2:1@3 3:2@4 1:1@6 ", chunks.toString(), type.getClassName());
      assertFalse(reader.hasMoreChunks());
    }
  }

  @Test
  void anIdComingBackIsADuplicate() throws Exception {
    ChunkingCSVReader reader = new ChunkingCSVReader(
        CSVReaderFactory.instance(CSVReaderFactory.STRICT).createReader(new StringReader(DATA)), 0);
    // getLine(1) is the second row of the first chunk, so row indexes within a chunk start at 0.
    assertArrayEquals(new Object[] {"1", "b"}, reader.nextChunk().getLine(1));
    reader.nextChunk();
    reader.nextChunk();
    DuplicateChunkException e = assertThrows(DuplicateChunkException.class, reader::nextChunk);
    assertEquals("1", e.getChunkIdentifier());
    assertEquals(6, e.getLineNumber());
    // The offending row was the last one in DATA, so no further row is held as look-ahead.
    assertNull(reader.getLookAheadLine());
  }
}
