package DE.gardetro.util.io;

import java.io.IOException;

/** Encoder/Decoder,
 * welche Daten-Chunks kompriminieren kann.
 * 
 */
public class ChunkCodex {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";

	/** Erzeugt Komprimierer der nur komprimiert wenn Chunkgr&ouml;&szlig;e >0 (immer) */
	public ChunkCodex() {
		this(0);
	}

	/** Erzeugt Komprimierer der nur komprimiert wenn Chunkgr&ouml;&szlig;e gr&ouml;&szlig;er minChunkSize */
	public ChunkCodex(int minChunkSizeEnc) {
		this(minChunkSizeEnc, false);
	}

	/** Erzeugt Komprimierer der nur komprimiert wenn Chunkgr&ouml;&szlig;e kleiner nach der Kompremierung ist und gr&ouml;&szlig;er minChunkSize */
	public ChunkCodex(boolean optimize) {
		this(0, optimize);
	}

	/** Erzeugt Komprimierer der folgendes garantiert:
	 * <ul>
	 * <li>Chunkgr&ouml;&szlig;e muss gr&ouml;&szlig;er als vorgegebene Chunkgr&ouml;&szlig;e sein</li>
	 * <li>Nur wenn Chunk nach der Komprimierung kleiner ist als vorher</li>
	 * </ul>
	 * @param minChunkSizeEnc Gr&ouml;&szlig;e die ein Chunk gr&ouml;&szlig;er sein muss um komprimiert zu werden
	 * @param optimize wenn true wird nur komprimiert wenn es eine Gewinn gibt
	 */
	public ChunkCodex(int minChunkSizeEnc, boolean optimize) {
		this.optimize = optimize;
		this.minChunkSizeEnc = minChunkSizeEnc;
	}

	protected void end() {
	}

	/** Komprimiert ein Datenstck
	 * @param buf Puffer in dem das d Datenst&uumlck liegt
	 * @param len L&auml;nge des Daten-Chunks
	 * @throws IOException F&auml;lle auf der unterliegenden Schicht
	 */
	protected void encode(byte[] buf, int len) throws IOException {
		writeEncoded(buf, len);
	}

	/** Dekomprimiert ein Datenstck
	 * @param buf Puffer in dem das komprimierte Datenst&uuml;ck liegt
	 * @param len L&auml;nge des komprimierten Daten-Chunks
	 * @throws IOException F&auml;lle auf der unterliegenden Schicht
	 */
	protected void decode(byte[] buf, int len) throws IOException {
		writeDecoded(buf, len);
	}

	protected final void writeEncoded(byte[] buf) throws IOException {
		encodeBuffer.write(buf);
	}

	protected final void writeEncoded(byte[] buf, int len) throws IOException {
		encodeBuffer.write(buf, 0, len);
	}

	protected final void writeDecoded(byte[] buf) throws IOException {
		decodeBuffer.write(buf);
	}

	protected final void writeDecoded(byte[] buf, int len) throws IOException {
		decodeBuffer.write(buf, 0, len);
	}

	void callEncodeChunk(ByteArrayBuffer decodedChunkBuffer)
		throws IOException {
		encodeBuffer.reset();
		encode(decodedChunkBuffer.getBuffer(), decodedChunkBuffer.size());
	}

	void callDecodeChunk(ByteArrayBuffer encodedChunkBuffer)
		throws IOException {
		decodeBuffer.reset();
		decode(encodedChunkBuffer.getBuffer(), encodedChunkBuffer.size());
	}

	int minChunkSizeEnc = 0;
	boolean optimize = true;

	ByteArrayBuffer encodeBuffer = new ByteArrayBuffer();
	ByteArrayBuffer decodeBuffer = new ByteArrayBuffer();

	static final byte BIT_ENCODED = 1;
	static final byte BIT_LEN_2_BYTES = 2;
	static final byte BIT_LEN_3_BYTES = 4;

}
