package DE.gardetro.util.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** OutputStream Implementierung, die das Schreiben in den im FilterOutputStream
 * vorgegebenen OutputStream zählt und in einem ByteCounter Objekt hält.
 * flush() und close() werden an den vorgegebenen OutputStream weitergereicht.
 * 
 */
public class CountingOutputStream extends FilterOutputStream {

	/**
	 * Erzeugt einen ByteCounting-OutputStream, der die Anzahl der nach out geschriebenen Bytes 
	 * in einem ByteCounter Objekt hält.
	 * 
	 * @param out zu überwachender OutputStream
	 * @param counter ByteCounter der die Anzahl der geschriebenen Bytes enthält.
	 */
	public CountingOutputStream(OutputStream out, ByteCounter counter) {
		super(out);
		this.counter = counter;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterOutputStream#write(int)
	 */
	public void write(int b) throws IOException {
		out.write(b);
		counter.value += 1L;
	}

	/* (non-Javadoc)
	 * @see java.io.FilterOutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		counter.value += (long) len;
	}

	private ByteCounter counter;

}
