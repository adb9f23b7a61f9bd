package DE.gardetro.util.io;

import java.io.IOException;
import java.io.OutputStream;

/** Bittebecken, in welches die gewünschten Daten VERNICHTET werden.
 * 
 */
public class NullOutputStream extends OutputStream {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 200822 $";

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[])
	 */
	public void write(byte[] b) throws IOException {
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(int)
	 */
	public void write(int b) throws IOException {
	}

	/* (non-Javadoc)
	 * @see java.io.OutputStream#write(byte[], int, int)
	 */
	public void write(byte[] b, int off, int len) throws IOException {
	}

}
