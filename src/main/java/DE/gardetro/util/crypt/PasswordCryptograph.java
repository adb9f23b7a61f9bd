package DE.gardetro.util.crypt;

import de.jwam.lang.contract.Contract;

public class PasswordCryptograph {

	private PasswordCryptograph() {
		super();
		
		_crypto = new Cryptograph(new SimpleCrypt());
	}
	

	/**
	 * Singleton Zugriffsmethode
	 * @return
	 */
	public static PasswordCryptograph instance() {
		if (_passwdCrypt == null)			
			_passwdCrypt = new PasswordCryptograph();
		
		return _passwdCrypt;
	}

	
	/**
	 * Erzeuge den Chiffre eine Passwortes, der mit dem gegebenem Key chiffriert wurde
	 * @param value
	 * @param key
	 * @return
	 */
	public String create(String value, String key) {
		return _crypto.encrypt(value, key);		
	}

	
	/**
	 * Endchiffriere das gegebene Passwort aus dem Cryptwert und dem Schlüssel und 
	 * verlgleiche es mit dem mitgetenen PlainText -> true, so matchen sie
	 * @param value
	 * @param cryptValue
	 * @param key
	 * @return
	 */
	public boolean isEquals(String value, String cryptValue, String key) {
		return _crypto.decrypt(cryptValue, key).equals(value);		
	}

	
    public boolean isMigrated(String value1, String value2) {
        Contract.requireNotNull(value1, this,  "value1");
        Contract.requireNotNull(value2, this,  "value2");

        return !value1.equals(value2);
    }

    public String decrypt(String cryptValue, String key) {
        return _crypto.decrypt(cryptValue, key);
    }


    public boolean isNotMigrated(String value, String cryptValue, String key) {
        Contract.requireNotNull(value, this,  "value");
        Contract.requireNotNull(cryptValue, this,  "cryptValue");
        Contract.requireNotNull(key, this,  "key");

        return isEquals(value, cryptValue, key);
    }


    private Cryptograph _crypto;

	private static PasswordCryptograph _passwdCrypt;
	
	public static final String RCS_REVISION = "$Revision: 260272 $";

}
