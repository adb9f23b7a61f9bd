/*
 * Puts a cipher chunk layer directly on the socket streams and the superclass's compressing layers
 * on top of it, so written data passes the compressing chunk layer before the cipher layer and
 * read data passes it after; the superclass's socket counters thus count bytes on the inner side
 * of the cipher layer.
 */
package DE.gardetro.util.net;

import DE.gardetro.util.io.ChunkInputStream;
import DE.gardetro.util.io.ChunkOutputStream;
import DE.gardetro.util.io.CipherChunkCodex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CipherSocketFactory extends CompressingSocketFactory {

	public InputStream create(InputStream is) throws IOException {
		is = new ChunkInputStream(is, new CipherChunkCodex(768));
		is = super.create(is);
		return is;
	}

	public OutputStream create(OutputStream os) throws IOException {
		os = new ChunkOutputStream(os, new CipherChunkCodex(768));
		os = super.create(os);
		return os;
	}

	public boolean equals(Object obj) {
		return obj instanceof CipherSocketFactory;
	}

	public int hashCode() {
		return getClass().getName().hashCode();
	}
}
