package DE.gardetro.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Array-Buffer mit Lese-/Schreibzugriff auf interne Puffer.
 * Subklasse von ByteArrayOutputStream, damit von der optimierten Implementierung gebraucht gemacht wird.
 * Bietet jedoch her die M&ouml;glichkeit den Inhalt dieses Puffers (lesend) anzusprechen.
 * 
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 200631 $";
	
	/** Erzeugt ByteArrayBuffer mit anfangs 32-Byte gro&szlig;em Puffer */
	public ByteArrayBuffer() {
		super();
	}

	/** Erzeugt ByteArrayBuffer mit anfangs size-Byte gro&szlig;em Puffer */
	public ByteArrayBuffer(int size) {
		super(size);
	}

	/** Liefert internen Puffer, in dem Daten vorhanden sind.
	 * Der Puffer ist entsprechende der zuk&uuml;nftig zu schreibenden Daten gro&szlig;.
	 * Um die tats&auml;chliche Gr&ouml;&szlig;e, dieses Puffers zu ermitteln,
	 * muss die Methode size aufgerufen werden.
	 * @return byte[] interner Puffer des ByteArrayBuffers
	 * @see ByteArrayBuffer#size()
	 */
	public byte[] getBuffer() {
		return buf;
	}

	/** Setzt den Schreibindex auf den vorgegebenen Wert.
	 * 
	 * Achtung: Dies kann zu inkonsistenten Pufferzust&auml;nde
	 * @param i neue Puffergr&ouml;&szlig;e.
	 */
	public void setSize(int i) {
		count = i;
	}

	/** L&auml;sst den Puffer um den Faktor 2 wachsen.
	 * 
	 */
	public void extend() {
		byte[] newbuf = new byte[buf.length << 1];
		System.arraycopy(buf, 0, newbuf, 0, buf.length);
		buf = newbuf;
	}

	public InputStream inputStream() {
		return new InternalInputStream();
	}

	private class InternalInputStream extends java.io.InputStream {
		private int offset;

		@Override
		public int read() throws IOException {
			if (offset >= size()) return -1;
			return buf[offset++] & 0xFF;
		}

		@Override
		public int read(byte b[], int off, int len) throws IOException {
			if (offset >= size()) return -1;
			int avail = Math.min(size() - offset, len);
			System.arraycopy(buf, offset, b, off, avail);
			offset += avail;
			return avail;
		}

		@Override
		public int read(byte[] b) throws IOException {
			return read(b, 0, b.length);
		}

		@Override
		public synchronized void reset() throws IOException {
			offset = 0;
		}

		@Override
		public int available() throws IOException {
			int rc = size() - offset;
			return rc < 0 ? -1 : rc;
		}
	}

}
