/*
 * Implements LockManager by passing each locking operation on to a remote LockManagerEJB session
 * bean. The bean is looked up and created on first use, then kept in a field and reused by later
 * calls. Any exception from the lookup, the creation or the remote call is wrapped in a
 * DegRTException. For the per-object operations, the message of that exception names the class and
 * object id. Refreshing locks is left empty here.
 */
package DE.gardetro.util.lock;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.lock.ejb.LockManagerEJB;
import DE.gardetro.util.lock.ejb.LockManagerEJBHome;

import java.util.Collection;

/**
 * LockManager der sich bei EJBs auf einen LockManagerEJB stützt
 * @partof <code>DE.gardetro.util.lock</code>
 * @see <code>DE.gardetro.util.lock.LockManager</code>
 */
public class EJBLockManager extends LockManager {
	/**
	 * sperrt ein Objekt
	 * @see <code>DE.gardetro.util.lock.LockManager.lock
	 */
	public Lock lock(String className, String oid, String userId, String client, String server) {
		try {
			// getSessionBean runs inside the try, so a failed bean lookup or creation is also
			// caught below and wrapped a second time with the locking message.
			return getSessionBean().lock(className,oid,userId,client, server);
		}
		catch (Exception ex) {
			throw new DegRTException("Es sind Probleme beim locken eines Objektes der Klasse "+className+" mit der Objekt-Id "+oid+
															 " aufgetreten!",ex);
		}
	}

	/**
	 * entsperrt ein Objekt
	 * @see <code>DE.gardetro.util.lock.LockManager.unlock
	 */
	public void unlock(Lock lock) {
		try {
			getSessionBean().unlock(lock);
		}
		catch (Exception ex) {
			throw new DegRTException("Es sind Probleme beim unlocken eines Objektes der Klasse "+lock.getClassName()+
															 " mit der Objekt-Id "+lock.getOid()+" aufgetreten!",ex);
		}
	}

	/**
	 * gibt zurück, ob ein Objekt bereits gelockt ist
	 * @see <code>DE.gardetro.util.lock.LockManager.isLocked
	 */
	public boolean isLocked(String className, String oid) {
		try {
			return getSessionBean().isLocked(className,oid);
		}
		catch (Exception ex) {
			throw new DegRTException("Es sind Probleme bei der Abfrage des LockManagers zu einem Objekt der Klasse "
					+className+" mit der Objekt-Id "+oid+" aufgetreten!",ex);
		}
	}

	/**
	 * gibt eine Collection der Locks zurück
	 * @see <code>DE.gardetro.util.lock.LockManager.getLocks
	 */
	public Collection getLocks() {
		try {
			return getSessionBean().getLocks();
		}
		catch (Exception ex) {
			throw new DegRTException("Es sind Probleme bei der Bestimmung der Locks aufgetreten!",ex);
		}
	}

	/**
	 * @see <code>DE.gardetro.util.lock.LockManager.getLock
	 */
	public Lock getLock(String className, String oid) {
		try {
			return getSessionBean().getLock(className,oid);
		}
		catch (Exception ex) {
			throw new DegRTException("Es sind Probleme bei der Ermittlung des Locks zu einem Objekt der Klasse"+
					className+" mit der Objket-Id "+oid+" aufgetreten!",ex);
		}
	}

	/**
	 * Macht nichts im EJBLockManager
	 */
	protected void refreshLocks() {

	}

	// Private Daten

	private LockManagerEJB bean;

	/**
	 * Gibt den LockManagerEJB zurück
	 */
	private LockManagerEJB getSessionBean() {
		// A bean is created only while none is cached. If creation fails, the field stays null, so
		// the next call tries the lookup again.
		if (bean==null) {
			try {
				// The home interface is found under the bean's full class name. Its create()
				// result is cast to LockManagerEJB and kept for all later calls on this manager.
				LockManagerEJBHome home = (LockManagerEJBHome)EjbHelper.getInstance().findRemoteObject("DE.gardetro.util.lock.ejb.LockManagerEJB");
				bean = (LockManagerEJB) home.create();
			}
			catch (Exception ex) {
				throw new DegRTException("Es sind Probleme bei der Erzeugung der Bean DE.gardetro.util.lock.ejb."+
																 "LockManagerEJB aufgetreten",ex);
			}
		}
		return bean;
	}

  public static final String RCS_REVISION = "$Revision: 260272 $";
}
