package DE.gardetro.util.crypt;

import de.jwam.lang.contract.Contract;

public class SimpleCrypt implements Crypt {


	/**
	 * Verschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String encrypt(String value, String key) {
		return crypt(value, key);
	}

	/**
	 * Endverschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String decrypt(String value, String key) {
		return crypt(value, key);
	}
	
	
	
	/**
	 * Symmetrische Chiffrierung; die Länge des Schlüssels muss
	 * immer größer gleich der Value-Länge sein
	 * @param value
	 * @param key
	 * @return
	 */
	private String crypt(String value, String key) {
		Contract.require(key.length() >= value.length(), this,
			"Der Schlüssel muss größer oder gleich der Länge des Values sein!");			

		char[] v = value.toCharArray();
		char[] k = key.toCharArray();
		
		int sum = 0;
		StringBuffer r = new StringBuffer();
		
		for (int i=0; i<value.length(); i++) {
			sum += k[i];
			r.append(String.valueOf( (char) (v[i] ^ (155+(sum % 41))) ));
		}		
		
		Contract.ensure(r.length() == value.length(), this,
			"Die Chiffrierung ist fehlgeschlagen!");			
		
		return r.toString();
	}	
	
	public static final String RCS_REVISION = "$Revision: 200822 $";	
}
