/*
 * Writes data through ChunkOutputStream with each of three codecs and reads it back through
 * ChunkInputStream. Reading uses a separate codec instance of the same kind, and the original
 * bytes must come back. Further tests cover one write larger than 16 MiB with no flush in between,
 * and a cipher stream whose last byte is altered, which must fail on read.
 */
package DE.gardetro.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** A stream written in chunks through each codec and read back. */
class ChunkOutputStreamTest {

  @Test
  void writtenStreamReadsBack() throws Exception {
    byte[] big = "Zeile mit Text, die sich wiederholt.\n".repeat(3000).getBytes(StandardCharsets.ISO_8859_1);
    byte[] small = "kurz".getBytes(StandardCharsets.ISO_8859_1);
    // Each row pairs a writing codec with a reading codec; because they are separate instances,
    // decoding may rely on nothing kept in the writer's instance.
    ChunkCodex[][] codecs = {
      {new ChunkCodex(), new ChunkCodex()},
      {new CompressingChunkCodex(), new CompressingChunkCodex()},
      {new CipherChunkCodex(), new CipherChunkCodex()}};
    for (ChunkCodex[] codec : codecs) {
      ByteArrayOutputStream wire = new ByteArrayOutputStream();
      OutputStream out = new ChunkOutputStream(wire, codec[0]);
      out.write(small);
      // The flush between the two writes ends the small chunk on its own, so the wire holds at
      // least two chunks and the small one can be checked separately.
      out.flush();
      out.write(big);
      out.close();
      if (codec[0] instanceof CompressingChunkCodex)
        assertTrue(wire.size() < big.length / 10);
      if (codec[0] instanceof CipherChunkCodex) // the small chunk stays plain, the big one is encrypted
        assertTrue(new String(wire.toByteArray(), StandardCharsets.ISO_8859_1).matches("(?s).{2}kurz[^Z]*"));

      InputStream in = new ChunkInputStream(new java.io.ByteArrayInputStream(wire.toByteArray()), codec[1]);
      byte[] read = in.readAllBytes();
      in.close();
      // The expected bytes are the small text followed by the big one, in write order.
      byte[] expected = Arrays.copyOf(small, small.length + big.length);
      System.arraycopy(big, 0, expected, small.length, big.length);
      assertArrayEquals(expected, read, codec[0].getClass().getName());
    }
  }

  @Test
  void moreThan16MiBBeforeFlushReadsBack() throws Exception {
    // 17 MiB is 17825792 bytes, written in a single call and closed without a flush; the (byte)
    // cast cycles the content through all 256 byte values.
    byte[] data = new byte[17 * 1024 * 1024];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) i;
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    OutputStream out = new ChunkOutputStream(wire, new ChunkCodex());
    out.write(data);
    out.close();
    InputStream in = new ChunkInputStream(new java.io.ByteArrayInputStream(wire.toByteArray()), new ChunkCodex());
    assertArrayEquals(data, in.readAllBytes());
  }

  @Test
  void corruptedCipherChunkFailsToRead() throws Exception {
    ByteArrayOutputStream wire = new ByteArrayOutputStream();
    OutputStream out = new ChunkOutputStream(wire, new CipherChunkCodex());
    out.write("Zeile mit Text, die sich wiederholt.\n".repeat(100).getBytes(StandardCharsets.ISO_8859_1));
    out.close();
    byte[] bytes = wire.toByteArray();
    bytes[bytes.length - 1] ^= 0x55; // the padding of the last cipher block is broken
    InputStream in = new ChunkInputStream(new java.io.ByteArrayInputStream(bytes), new CipherChunkCodex());
    // The altered byte must surface as an IOException while reading, not as silently changed data.
    assertThrows(java.io.IOException.class, in::readAllBytes);
  }
}
