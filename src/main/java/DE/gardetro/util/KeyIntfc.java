package DE.gardetro.util;

/**
 * Benanntes Objekt mit Nummer und Id.
 */
public interface KeyIntfc extends BenanntesObject {

	/**
	 * Version
	 */
	public final static String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Liefert den Wert des Attributes "nummer".
	 * @return Der Wert des Attributes "nummer".
	 */
	public Long getNummer();

	/**
	 * Liefert den Wert des Attributes "id".
	 * @return Der Wert des Attributes "id".
	 */
	public Long getId();
}
