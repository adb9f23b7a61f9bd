package DE.gardetro.util.io;

import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/** Kompreimierer und Entkompremierer, welcher den Deflate-Algorithmus benutzt.
 * 
 */
public class CompressingChunkCodex extends ChunkCodex {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";

	/** Erzeugt Kompremierer und Entkompremierer, welcher nur bei Chunks größer 256 Bytes aktiv werden
	 */
	public CompressingChunkCodex() {
		this(256, true);
	}

	/** Erzeugt Kompremierer und Entkompremierer, welcher nur verwendet werden, wenn die Datenmenge größer als minChunkSize ist.
	 * @param minChunkSize wenn ungleich 0 wird nur ab dieser Datenmenge der Chunk kompremiert
	 */
	public CompressingChunkCodex(int minChunkSize) {
		super(minChunkSize, true);
	}

	/** Erzeugt Kompremierer und Entkompremierer, welcher nur komprimiert wenn Chunk nach der Komprimierung 
	 * kleiner ist und größer minChunkSize
	 * @param optimize wenn true wird Chunk nur komprimiert wenn nach der Kompremierung kleiner wird
	 * @param minChunkSize wenn ungleich 0 wird nur ab dieser Datenmenge der Chunk kompremiert
	 */
	public CompressingChunkCodex(int minChunkSize, boolean optimize) {
		super(minChunkSize, optimize);
	}

	public void encode(byte[] buf, int len) throws IOException {

		try {
			deflater.reset();
		} catch (NullPointerException npe) {
			deflater = new Deflater();
		}

		DeflaterOutputStream dos =
			new DeflaterOutputStream(encodeBuffer, deflater);

		dos.write(buf, 0, len);

		dos.close();

	}

	public void decode(byte[] buf, int len) throws IOException {

		inflater.reset();
		decodeBuffer.reset();
		inflater.setInput(buf, 0, len);

		int pos = 0;

		try {
			int n = 0;
			do {
				if (pos >= decodeBuffer.getBuffer().length) {
					decodeBuffer.extend();
				}
			
				n =
					inflater.inflate(
						decodeBuffer.getBuffer(),
						pos,
						decodeBuffer.getBuffer().length - pos);
			
				pos += n;
				decodeBuffer.setSize(pos);
			
				if (n == 0 && inflater.needsDictionary()) {
					throw new IOException("Unexpected need of dictionary.");
				}
			
			} while (n != 0);

		} catch (DataFormatException dfe) {
			throw new IOException("Data format Exception");
		}

	}

	protected void end() {
		deflater.end();
		inflater.end();
	}

	private Deflater deflater = new Deflater();
	private Inflater inflater = new Inflater();
}
