package DE.gardetro.util.bproxy;

import java.io.Serializable;

/**
 * <b>Schnittstelle für Proxy-Objekte.</b>
 */
@Deprecated
public interface Proxy extends Serializable {

	/**
	 * Persistence operations of a proxy work through its String id and getBOClassName(); both
	 * setBOId variants should store the same id form, because managers only ever receive getBOId()
	 * as a String.
	 */
	public static final String RCS_REVISION = "$Revision: 425139 $";

	/**
	 * Updatet alle Attribute des Proxies von Persistent-Layer.
	 *
	 * @return Es liegt nun ein identisches Objekt wie Interface-Objekt vor.
	 */

	Proxy updateProxy();

	/**
	 * Speichert die Daten dieses Objekts.
	 *
	 * @return die Oid (als Long), mit der es verwaltet wird
	 */

	Long schreibeBusinessObject();

	/**
	 * Setzt einen Lock für dieses Objekt.
	 */

	boolean lockBusinessObject();

	/**
	 * Setzt den Lock dieses Objekts zurück.
	 */

	void unlockBusinessObject();

	/**
	 * Löscht ein Objekt der Odb.
	 */

	void deleteBusinessObject();

	/**
	 * Führt die Methode <code>methodenName</code> des in der Odb verwalteten
	 * Objekts aus, das mit den dem Proxy übereinstimmt.
	 *
	 * @param methodenName Name der Methode, die ausgeführt werden soll.
	 * @return Liefert das Ergebnis der ausgeführten Methode als Proxy zurück.
	 *
	 */

	Proxy execute(String methodenName);

	/**
	 * Führt die Methode <code>methodenName</code> des in der Odb verwalteten
	 * Objekts aus, das mit den dem Proxy übereinstimmt.
	 *
	 * @param params       Parameter der auszuführenden Methode.
	 * @param methodenName Name der Methode, die ausgeführt werden soll.
	 * @return liefert die übergebenen Parameter als Objekt[] zurück.
	 *
	 */

	Object[] execute(Object[] params, String methodenName);

	/**
	 * Fragt den Namen der Klasse ab in der der Proxy verwaltet wird.
	 *
	 * @return Name der Klasse, in der der Proxy verwaltet wird.
	 */
	String getBOClassName();

	/**
	 * Fragt die Id ab, über die der Proxy verwaltet wird.
	 *
	 * @return Die gespeicherte Object-Id.
	 */
	String getBOId();

	/**
	 * Setzt die Id, über die der Proxy verwaltet wird.
	 *
	 * @param newId Die als Long gespeicherte Object-Id.
	 */
	void setBOId(Long newId);

	/**
	 * Setzt die Id, über die der Proxy verwaltet wird.
	 *
	 * @param newId Die als String gespeicherte Object-Id.
	 */
	void setBOId(String newId);

	/**
	 * Einen unveränderten Proxy modellieren.
	 * <p/>
	 * Setzt alle Änderungen im Proxy zurück zu
	 * "Es wurde nichts geändert".
	 */
	void setUnchanged();

}
