package DE.gardetro.util.io;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/** Reader Implementierung, die das Lesen im im FilterReader
 * vorgegebenen Reader zählt und in einem ByteCounter Objekt hält.
 * 
 */
public class CountingReader extends FilterReader {
	/**
	 * RCS-Version 
	 */
	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Erzeugt einen ByteCounting-Reader, der die Anzahl der von in gelesenen Bytes 
	 * in einem ByteCounter Objekt hält.
	 * 
	 * @param in zu überwachender Reader
	 * @param counter ByteCounter der die Anzahl der gelesenen Character enthält.
	 */
	public CountingReader(Reader in, ByteCounter counter) {
		super(in);
		this.counter = counter;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterReader#read()
	 */
	public int read() throws IOException {
		int rc = super.read();
		if (rc != -1) counter.value += 1L;
		return rc;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterReader#read(char[], int, int)
	 */
	public int read(char[] cbuf, int off, int len) throws IOException {
		int rc = super.read(cbuf, off, len);

		if (rc > 0) counter.value += (long) rc;

		return rc;
	}

	private ByteCounter counter;

}
