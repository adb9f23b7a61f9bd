package DE.gardetro.util.crypt;

import de.jwam.lang.contract.Contract;

/**
 * Diese Klasse dient zur Kapselung des eigentlichen Algorithmuses
 */

public class Cryptograph {

	/**
	 * Konstruktor, der den eigentlichen Algorithmus setzt, wenn er nicht
	 * korrekt ist, wird eine Fehlermeldung ausgegeben.
	 * @param algorithmus der Algorithmus, der der Chiffrierung dient.
	 */
	public Cryptograph(Crypt algorithmus) {
		super();
		Contract.require(algorithmus != null, this,
			"Das Crypt-Objekt darf nicht null sein!");

		this._algorithmus = algorithmus;
	}
	
	/**
	 * Verschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String encrypt(String value, String key) {
		Contract.require(value != null && key != null, this,
			"Value und Key dürfen nicht null sein!");

		return _algorithmus.encrypt(value, createPrivateKey(value, key));		
	}

	/**
	 * Endverschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String decrypt(String value, String key) {
		Contract.require(value != null && key != null, this,
			"Value und Key dürfen nicht null sein!");

		return _algorithmus.decrypt(value, createPrivateKey(value, key));		
	}
	
	
	/**
	 * Erzeuge den für die Ver- und Endver-schlüsselung benötigten größeren 
	 * Schlüssel, der mindestens so groß ist wie der Value
	 * @param key
	 * @return
	 */
	private String createPrivateKey(String value, String key) {
		StringBuffer kBuf = new StringBuffer(createPrivateKey(key));

		while (value.length() > kBuf.length())
			kBuf.append(createPrivateKey(key));
		
		return kBuf.toString();
	}
		
	/**
	 * Erzeuge Schlüssel gleicher Länge
	 * @param key
	 * @return
	 */
	private String createPrivateKey(String key) {
		return key.length() > internalKey().length() ?
			createKey(key.toCharArray(), internalKey().toCharArray()) :
			createKey(internalKey().toCharArray(), key.toCharArray());
	}
	

	/**
	 * Mische zwei Schlüssel zu einem größeren, der mindestens doppelt so
	 * lang wie der kleinere ist
	 * @param lKA
	 * @param sKA
	 * @return
	 */
	private String createKey(char[] lKA, char[] sKA) {
		StringBuffer r  = new StringBuffer();
		for (int i=0; i<lKA.length; i++) {
			r.append(String.valueOf(lKA[i]));			

			if (i<sKA.length)
				r.append(String.valueOf(sKA[i]));							
		}
		
		return r.toString();		
	}
	
	
	/**
	 * Definition eines internen Schlüssels
	 * @return
	 */
	private String internalKey() {
		return "\u00fb\u00ff\u00f9\u00dc\u00d6\u00a3\u00f8\u00d7\u00d8\u00e1\u0192\u00f3\u00ed\u00f1\u00fa\u00aa\u00d1\u00bf\u00ba\u00ac\u00ae\u00bc\u00bd\u00ab\u00a5";
	}	

	private Crypt _algorithmus;
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
