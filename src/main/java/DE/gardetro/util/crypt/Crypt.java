package DE.gardetro.util.crypt;

/**
 * Dieses Interface dient zur Festlegung des Schlüsselalgorithmus.  
 */

public interface Crypt {

	/**
	 * Verschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String encrypt(String value, String key);
	
	/**
	 * Endverschlüsseln des Values
	 * @param value
	 * @param key
	 * @return
	 */
	public String decrypt(String value, String key);

	public static final String RCS_REVISION = "$Revision: 200631 $";		
}
