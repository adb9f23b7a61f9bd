/*
 * Buffered stream whose array write fills the buffer to capacity and flushes each time it is full,
 * so full buffers reach the wrapped stream at once.
 */
package DE.gardetro.util.io;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FlushingBufferedOutputStream extends BufferedOutputStream {

	public final static String RCS_REVISION = "$Revision: 200822 $";

	public FlushingBufferedOutputStream(OutputStream out, int size) {
		super(out, size);
	}

	/* (non-Javadoc)
	 * @see java.io.BufferedOutputStream#write(byte[], int, int)
	 */
	public synchronized void write(final byte[] b, int off, int len)
		throws IOException {
		if (len == 0)
			return;

		// Puffer jeweils vollständig auffüllen und sofort leeren, sobald er voll ist
		while (len > 0) {

			int space = buf.length - count;

			// Example: with a buffer of 8, count 5 and len 10, this writes 3 and flushes, then
			// writes the remaining 7 without flushing.
			if (space <= len) {
				super.write(b, off, space);
				super.flush();

				off += space;
				len -= space;

				continue;

			} else {
				super.write(b, off, len);
				if (count == buf.length) {
					flush();
				}
				return;
			}
		}
	}

}
