/*
 * Generates fresh random 128-bit secret keys, AES by default, and returns them as a SecretKey or
 * as raw encoded bytes.
 */
package DE.gardetro.util.net;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class KeyGen {

	public static SecretKey key()
	{
		try {
			return key("AES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when AES is unavailable; the null then passes through encodedKey() too.
		return null;
	}
	
	public static byte[] encodedKey()
	{
		Key key = key();
		if(key!=null) return key.getEncoded();
		return null;
	}
	
	public static SecretKey key(String algorithm) throws NoSuchAlgorithmException
	{
		KeyGenerator keyGen = KeyGenerator.getInstance(algorithm);
		keyGen.init(128);
		SecretKey key = keyGen.generateKey();
		return key;
	}
	
	public static byte[] encodedKey(String algorithm) throws NoSuchAlgorithmException
	{
		return key(algorithm).getEncoded();
	}
	

}
