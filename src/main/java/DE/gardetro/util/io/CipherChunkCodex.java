/*
 * Encrypts and decrypts chunk payloads with AES for the chunk streams: encode streams a chunk
 * through a CipherOutputStream into encodeBuffer, and decode runs doFinal over the whole chunk
 * into decodeBuffer. Each instance creates both ciphers lazily from a key deserialized from a
 * resource.
 */
package DE.gardetro.util.io;

import DE.gardetro.allg.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

/** Verschlüssler und Entschlüssler, welcher den AES-Algorithmus benutzt.
 * 
 */
public class CipherChunkCodex extends ChunkCodex {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 260272 $";

	/** Erzeugt Verschlüssler und entschlüssler, welcher nur bei Chunks größer 256 Bytes aktiv werden
	 */
	public CipherChunkCodex() {
		// Chunks of 256 bytes or fewer are written unencrypted, because flush encrypts only above
		// minChunkSize.
		this(256);
	}

	/** Erzeugt Verschlüssler und entschlüßler, welcher nur verwendet werden, wenn die Datenmenge größer als minChunkSize ist.
	 * @param minChunkSize wenn ungleich 0 wird nur ab dieser Datenmenge der Chunk verschlüsselt
	 */
	public CipherChunkCodex(int minChunkSize) {
		// optimize is false, so flush keeps the encrypted form even when it is longer than the
		// plain chunk.
		super(minChunkSize, false);
	}

	public void encode(byte[] buf, int len) throws IOException {
		CipherOutputStream cos =
			new CipherOutputStream(encodeBuffer, getEncrypter());
		cos.write(buf, 0, len);
		// Closing runs the cipher's final step and writes its remaining output; without it the
		// chunk's tail would be missing.
		cos.close();
	}

	public void decode(byte[] buf, int len) throws IOException {
		decodeBuffer.reset();
		try {
			// Decrypts all len bytes in one call; a wrong key or corrupt data fails here and is
			// rethrown as IOException.
			byte[] clear = getDecrypter().doFinal(buf, 0, len);
			decodeBuffer.write(clear);
		} catch (IllegalBlockSizeException e) {
			throw new IOException(e);
		} catch (BadPaddingException e) {
			throw new IOException(e);
		}
	}

	Cipher getDecrypter() {
		if (decrypter == null) {

			try {
				Cipher c = Cipher.getInstance(ALGORITHM);
				c.init(Cipher.DECRYPT_MODE, getKey());
				decrypter = c;
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return decrypter;
	}

	Cipher getEncrypter() {
		if (encrypter == null) {
			try {
				Cipher c = Cipher.getInstance(ALGORITHM);
				c.init(Cipher.ENCRYPT_MODE, getKey());
				encrypter = c;

			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return encrypter;
	}

	private Cipher decrypter;
	private Cipher encrypter;
	private final static String ALGORITHM = "AES";

	private static SecretKey key;

	private static SecretKey getKey() {

		try {

			URL keyFile =
				ResourceLoader.getResource(
					"/DE/gardetro/util/net/AES.key.properties");
			InputStream in = keyFile.openStream();
			ObjectInputStream oin = new ObjectInputStream(in);
			SecretKey k = (SecretKey) oin.readObject();
			if (k != null) {
				key = k;
			}
			oin.close();

		} catch (Exception e) {
			e.printStackTrace();
			// A failure is fatal only if no key was loaded before; otherwise the previously stored
			// static key is returned.
			if (key == null) {
				throw new IllegalStateException(e);
			}
		}

		return CipherChunkCodex.key;
	}

}
