package DE.gardetro.util.io;

import java.io.IOException;
import java.io.OutputStream;

/** OutputStream welcher auf Kosten seines Speicherverbrauches (Mermory-Leak)
 * Chunks wahlweise komprimieren und schreiben kann.
 * Schreibt in den im Konstruktor &uuml;bergebenen OutputStram
 * komprimierte und unkomprimierte Chunks,
 * wodurch erst ein weiteres Lesen m&ouml;glich wird, der sich ansonsten Probleme bei blockierenden EOF-losen Medien
 * ergeben.
 * 
 */
public class ChunkOutputStream extends OutputStream {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";
	private ChunkCodex codex;
	private OutputStream out;
	private final static int MAX_CHUNK_SIZE = 8 * 1024 * 1024;

	/** Erzeugt ChunkOutputStream welcher direkt auf den vorgegebenen OutputStream schreibt und Komprimiert.
	 * Chunks (auch komprimierte) werden erst beim Ablschu&szlig; des Schreibens
	 * (<code>close()</code> bzw. <code>flush()</code>) oder beim Erreichen der maximalen Chunkgr&ouml;&szlig;e geschrieben.
	 * @param out OutputStream auf den geschriebene Daten geschrieben werden
	 * @param codex Codex der f&uuml;r die Kompremierung verantwortlich ist
	 */
	public ChunkOutputStream(OutputStream out, ChunkCodex codex) {
		super();
		this.codex = codex;
		this.out = out;
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] arg0) throws IOException {
		write(arg0, 0, arg0.length);
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int arg0) throws IOException {
		chunk.write(arg0);
		if (chunk.size() >= MAX_CHUNK_SIZE)
			flush();
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] arg0, int arg1, int arg2) throws IOException {
		while (arg2 > 0) {
			int n = Math.min(arg2, MAX_CHUNK_SIZE - chunk.size());
			chunk.write(arg0, arg1, n);
			arg1 += n;
			arg2 -= n;
			if (chunk.size() >= MAX_CHUNK_SIZE)
				flush();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#flush()
	 */
	public void flush() throws IOException {
		if (chunk.size() > 0) {

			boolean doEncode = (codex.minChunkSizeEnc < chunk.size());

			if (doEncode) {
				codex.callEncodeChunk(chunk);
				if (codex.optimize && codex.encodeBuffer.size() > chunk.size()) {
					writeChunk(false, chunk);
				} else {
					writeChunk(true, codex.encodeBuffer);
				}
			} else {
				writeChunk(false, chunk);
			}
			chunk.reset();
		}

		out.flush();
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#close()
	 */
	public void close() throws IOException {
		flush();
		out.close();
		codex.end();
	}

	private void writeChunk(boolean isEncoded, ByteArrayBuffer chunkBuffer)
		throws IOException {

		int length = chunkBuffer.size();

		byte meta = 0;
		if (isEncoded)
			meta |= ChunkCodex.BIT_ENCODED;
		if (length >= 256)
			meta |= ChunkCodex.BIT_LEN_2_BYTES;
		if (length >= 65536)
			meta |= ChunkCodex.BIT_LEN_3_BYTES;
		if (length >= 16 * 1024 * 1024) {
			throw new IOException("Chunk length " + length + " is too high!");
		}

		out.write(meta);
		out.write(length & 0xFF);
		if ((meta & ChunkCodex.BIT_LEN_2_BYTES) != 0)
			out.write((length >> 8) & 0xFF);
		if ((meta & ChunkCodex.BIT_LEN_3_BYTES) != 0)
			out.write((length >> 16) & 0xFF);

		out.write(chunkBuffer.getBuffer(), 0, length);
	}

	private ByteArrayBuffer chunk = new ByteArrayBuffer();
}
