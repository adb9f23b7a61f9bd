package DE.gardetro.util.lock;

import java.io.Serializable;
import java.util.Date;

/**
 * Persistente Sperre eines Objektes: Klasse und OID des gesperrten Objektes, wer es
 * gesperrt hat (Anwender, Client, Server), wann und bis wann die Sperre gilt.
 * Wird von der Datenbank ueber <code>create(Lock.class)</code> erzeugt, die dabei die
 * LockOid vergibt; auf dem Client kommt sie ueber RMI an.
 * @see <code>DE.gardetro.util.lock.LockManager
 * @partof <code>DE.gardetro.util.lock</code>
 */
public class Lock implements Serializable {

	/**
	 * Setzt die Daten eines neu erzeugten Locks
	 */
	public void init(String className, String oid, String userId, String client, String server, Date createTime, Date invalidTime) {
		this.className = className;
		this.oid = oid;
		this.userId = userId;
		this.client = client;
		this.server = server;
		this.createTime = createTime;
		this.invalidTime = invalidTime;
	}

	/**
	 * Gibt die OID des Locks selbst zurück
	 */
	public long getLockOid() {
		return lockOid;
	}

	/**
	 * Gibt den Klassennamen des gesperrten Objektes zurück
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * Gibt die OID des gesperrten Objektes zurück
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * Setzt den Zeitpunkt, ab dem das Lock ungültig ist
	 */
	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}

	/**
	 * Gibt zurück, ob die Gültigkeit des Locks abgelaufen ist
	 */
	public boolean isInvalid() {
		return invalidTime != null && invalidTime.getTime() <= System.currentTimeMillis();
	}

	// Private Daten

	private long lockOid;
	private String className;
	private String oid;
	private String userId;
	private String client;
	private String server;
	private Date createTime;
	private Date invalidTime;

	private static final long serialVersionUID = 1L;

  public static final String RCS_REVISION = "$Revision$";
}
