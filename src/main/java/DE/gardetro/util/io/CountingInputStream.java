package DE.gardetro.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** InputStream Implementierung, die das Lesen im im FilterInputStream
 * vorgegebenen InputStream zählt und in einem ByteCounter Objekt hält.
 * 
 */
public class CountingInputStream extends FilterInputStream {

	/**
	 * Erzeugt einen ByteCounting-InputStream, der die Anzahl der von in gelesenen Bytes 
	 * in einem ByteCounter Objekt hält.
	 * 
	 * @param in zu überwachender InputStream
	 * @param counter ByteCounter der die Anzahl der gelesenen Bytes enthält.
	 */
	public CountingInputStream(InputStream in, ByteCounter counter) {
		super(in);
		this.counter = counter;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read()
	 */
	public int read() throws IOException {
		int rc = super.read();
		if (rc != -1) counter.value += 1L;
		return rc;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterInputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException {
		int rc = super.read(b, off, len);

		if (rc > 0) counter.value += (long) rc;

		return rc;
	}

	private ByteCounter counter;

}
