package DE.gardetro.util.lock;

import DE.gardetro.util.DegProperties;

import java.util.Collection;

/**
 * Erzeugt einen passenden Lockmanager
 * @partof <code>DE.gardetro.util.lock</code>
 */
public abstract class LockManager {
	/**
	 * Gibt den passenden Lockmanager zurück (auf dem Server den Vbsf LockManager, auf dem Client den EJB LockManager)
	 */
	public synchronized static LockManager getLockManager() {
		// The client or server choice is made on each call from DegProperties. Each kind of
		// manager is created at most once. Both steps run under the class lock.
		initLockManager();
		return getBestLockManager();
	}

	/**
	 * Sperrt das Objekt
	 * @param className Klassenname des Objektes
	 * @param oid Objektid des zu sperrenden Objektes
	 * @param userId Id des Anwenders, der das Objekt sperrt
	 * @param client Client des Anwenders
	 * @param server Server des Anwenders
	 */
	public abstract Lock lock(String className, String oid, String userId, String client, String server);

	/**
	 * Entsperrt das Objekt
	 * @param lock Lock des zu entsperrenden Objektes
	 */
	public abstract void unlock(Lock lock);

	/**
	 * Gibt zurück ob das Objekt bereits gelockt wurde
	 * @param className Klassenname des angefragten Objektes
	 * @param oid OID des angefragten Objektes
	 */
	public abstract boolean isLocked(String className, String oid);

	/**
	 * Gibt eine Collection der gesperrten Objekte zurück
	 */
	public abstract Collection getLocks();

	/**
	 * Gibt den Lock zu einem Objekt zurück
	 * @param className Klassenname des Objektes
	 * @param oid OID des Objektes
	 */
	public abstract Lock getLock(String className, String oid);

	/**
	 * Frischt alle Locks auf, die der Lockmanager gesetzt hat
	 */
	protected abstract void refreshLocks();

	// Private Daten

	private static void initLockManager() {
		// The server-side manager is built only when needed, because its constructor starts a
		// refresher thread.
		if (DegProperties.getInstance().isClient()) {
			if (ejbLockManager==null) ejbLockManager = new EJBLockManager();
		}
    else {
    	if (vbsfLockManager==null) vbsfLockManager= new LockManagerVBSF();
		}
	}

	private static LockManager getBestLockManager() {
		if (DegProperties.getInstance().isClient()) {
			return ejbLockManager;
		}
		else {
			return vbsfLockManager;
		}
	}

	/**
	 * Setzt den Lockmanager für Client und Server
	 */
	synchronized static void setLockManager(LockManager lockManager) {
		// The same manager is then returned on client and server alike. Because both fields are
		// non-null afterwards, initLockManager never replaces it.
		ejbLockManager = lockManager;
		vbsfLockManager = lockManager;
	}

	private static LockManager ejbLockManager;
	private static LockManager vbsfLockManager;

  public static final String RCS_REVISION = "$Revision: 260272 $";
}
