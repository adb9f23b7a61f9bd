package DE.gardetro.util.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/** InputStream welcher Chunks dekodieren kann.
 * Liest komprimierte und unkomprimierte Chunks aus einem im Konstruktor
 * &uuml;bergebenen InputStream,
 * wodurch erst ein weiteres Lesen m&ouml;glich wird, der sich ansonsten Probleme bei blockierenden EOF-losen Medien
 * ergeben.
 * 
 */
public class ChunkInputStream extends InputStream {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";
		private ChunkCodex codex;
	private InputStream in;

	/** Erzeugt ChunkInputStream welcher vom vorgegebenen InputStream liest und die Chunks dekodiert.
	 * @param in InputStream von dem die Chunks gelesen werden
	 * @param codex Codex der f&uuml;r das dekodieren der Chunks verantwortlich ist
	 */
	public ChunkInputStream(InputStream in, ChunkCodex codex) {
		this.in = new BufferedInputStream(in, 8192);
		this.codex = codex;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException {
		if (chunk != null && chunk.available() > 0) {
			return chunk.available();
		} else {
			return  in.available() > 0 ? 1 : 0;
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] buf, int offset, int len) throws IOException {
		// Argumentpr&uuml;fung wie in InputStream#read(byte[], int, int)
		if (buf == null) {
			throw new NullPointerException();
		} else if (
			(offset < 0) || (offset > buf.length) || (len < 0)
				|| (offset + len > buf.length) || (offset + len < 0)) {
			throw new IndexOutOfBoundsException();
		} else if (len == 0) {
			return 0;
		}

		if (chunk == null) {
			readNextChunk();
		}

		if (chunk == null) {
			return -1;
		}

		len = Math.min(len, chunk.available());

		int rc = chunk.read(buf, offset, len);
		if (chunk.available() == 0) {
			chunk = null;
		}
		return rc;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		try {

			if (chunk == null) {
				readNextChunk();
			}

			if (chunk == null) {
				return -1;
			}

			return chunk.read();

		} finally {
			if (chunk != null && chunk.available() < 1) {
				chunk = null;
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		in.close();
		codex.end();
	}

	public boolean markSupported() {
		return false;
	}

	private void readNextChunk() throws IOException {

		int meta = in.read();
		if (meta < 0) {
			chunk = null;
			return;
		}

		int length = in.read();

		if ((meta & ChunkCodex.BIT_LEN_2_BYTES) != 0)
			length |= in.read() << 8;
		if ((meta & ChunkCodex.BIT_LEN_3_BYTES) != 0)
			length |= in.read() << 16;

		decodedChunkBuffer.reset();

		int rc;
		for (int left = length; left > 0; left -= rc) {

			int bs = Math.min(left, decodingPipeBuffer.length);
			rc = in.read(decodingPipeBuffer, 0, bs);

			if (rc <= 0) {
				throw new EOFException("Unexpected end of stream.");
			}

			decodedChunkBuffer.write(decodingPipeBuffer, 0, rc);
		}

		if ((meta & ChunkCodex.BIT_ENCODED) != 0) {
			codex.callDecodeChunk(decodedChunkBuffer);
			chunk = codex.decodeBuffer.inputStream();
		} else {
			chunk = decodedChunkBuffer.inputStream();
		}
	}

	private InputStream chunk = null;
	private ByteArrayBuffer decodedChunkBuffer = new ByteArrayBuffer();
	private byte[] decodingPipeBuffer = new byte[24 * 1024];
}
