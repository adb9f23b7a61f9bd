package DE.gardetro.util.persistence.id;

/* MBean fuer den Signatur-Dienst des IdGenerators. */
public interface IdGeneratorSignatureServiceMBean {

	long getValidityPeriod();

	/**
	 * Period in milliseconds. Values of zero or below are ignored.
	 */
	void setValidityPeriod(long validityPeriod);

	String getDaoName();

	void setDaoName(String daoName);
	
	/**
	 * When true, start-up fails if no slot is free; otherwise the default signature stays in use.
	 */
	void setFailOnSignatureUnavailability(boolean failOnSignatureUnavailability);

	String getSignatureAsText();
	
	String getUsedSignatureAsText();

	/**
	 * Liefert eine Liste aller aktuell im System bekannter Signaturen.
	 *  
	 * @return Auflistung der Signaturen, 
	 * die im System bekannt sind. 
	 * Diese beinhalten u.a. auch:
	 * <ul>
	 * <li> die ID der Signatur
	 * <li> den Eigentuemer der Signatur
	 * <li> Gueltigkeitsende
	 * <li> Versionsnummer der Signatur
	 * <li> ob die Signatur als aktuell verfuegbar markiert ist
	 * </ul>
	 */
	String listAllSignatures();
}
