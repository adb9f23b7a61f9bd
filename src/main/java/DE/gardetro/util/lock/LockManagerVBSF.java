package DE.gardetro.util.lock;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.BOUpdateConflictException;
import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.OQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lockmanager für den Serverbetrieb. Arbeitet über BSF und setzt/entfernt Lockobjekte.
 * @see <code>DE.gardetro.util.lock.Lock
 * @partof <code>DE.gardetro.util.lock</code>
 */
public class LockManagerVBSF extends LockManager implements Serializable {
	/**
	 * Konstruktor, startet den LockRefresher
	 */
	public LockManagerVBSF() {
		// The refresher is started with the one-hour live time and wakes every quarter of it,
		// every 15 minutes.
		new LockRefresher(this, getLockLiveTime()).start();
	}

	// Package-Interface

	/*
	 * Sperrt das Objekt
	 * @see <code>DE.gardetro.util.lock.LockManager.lock
	 */
	public synchronized Lock lock(String className, String oid, String userId, String client, String server) {
		Lock neuesLock = null;
		// Returns null when a valid lock for className/oid already exists.
		Lock vorhandenesLock = this.getLock(className, oid);
		if (vorhandenesLock == null) {
			neuesLock = createLock(className, oid, userId, client, server);
			// The lock is read back after writing. If another writer's lock is found first, our
			// own lock is deleted and null is returned, so only one writer holds the object.
			vorhandenesLock = this.getLock(className,oid);
			if (vorhandenesLock==null) {
				throw new DegRTException("Das gerade geschriebene Lock wurde nicht gelesen bzw. Sperre konnte nicht geschrieben werden!");
			}
			if (!(neuesLock.getLockOid()==vorhandenesLock.getLockOid())) {
				deleteLock(neuesLock);
				neuesLock = null;
			}
		}
		return neuesLock;
	}

	/**
	 * Entsperrt das Objekt
	 * @see <code>DE.gardetro.util.lock.LockManager.unlock
	 */
	public synchronized void unlock(Lock lock) {
		deleteLock(lock);
	}

	/**
	 * Gibt zurück ob das Objekt bereits gelockt wurde
	 * @see <code>DE.gardetro.util.lock.LockManager.isLocked
	 */
	public synchronized boolean isLocked(String className, String oid) {
		return getLock(className,oid)!=null;
	}

	/**
	 * Gibt eine Collection der gesperrten Objekte zurück
	 * @return Collection<Lock>
	 * @see <code>DE.gardetro.util.lock.LockManager.getLocks
	 */
	public synchronized Collection getLocks() {
		// A null result from the database is treated as no locks.
		Lock[] locks = (Lock[]) getDb().list(Lock.class);
		List gueltigeLocks = null;
        if (locks == null) {
            locks = new Lock[0];
        }
        // Reading has a side effect: expired locks are deleted from the database here.
        gueltigeLocks = removeInvalidLocks(locks);
		return gueltigeLocks;
	}

	/**
	 * Gibt den Lock zu einem Objekt zurück
	 * @see <code>DE.gardetro.util.lock.LockManager.getLock
	 */
	public synchronized Lock getLock(String className, String oid) {
		OQuery q = new OQuery(Lock.class);
		q.add(className, "className");
		q.add(oid, "oid");
		// Matches on className and oid. Expired matches are deleted, and the first valid one is
		// returned, or null if none is valid.
		Lock locks[] = (Lock[]) q.list(getDb());
		Lock l = null;
		if (locks != null) {
			List gueltigeLocks = removeInvalidLocks(locks);
			if (gueltigeLocks.size() > 0) {
				l = (Lock) gueltigeLocks.get(0);
			}
		}
		return l;
	}

	/**
	 * Frischt alle Locks auf, die dieser Lockmanager gesetzt hat
	 * @see <code>DE.gardetro.util.lock.LockManager.refreshLocks
	 */
	protected synchronized void refreshLocks() {
		// Only locks created by this instance, those in myLocks, are extended. Locks held by other
		// managers run out unless their owner refreshes them.
		Lock[] locks = (Lock[]) getDb().list(Lock.class);
		Collection coll = ((locks==null)? new ArrayList() : Arrays.asList(locks));
		Iterator iter = coll.iterator();
		while (iter.hasNext()) {
			Lock l = (Lock)iter.next();
			if (isMyLock(l)) refreshLock(l);
		}
	}

	// Protected-Interface

	/*
	 * Frischt das Lock auf
	 */
	protected synchronized void refreshLock(Lock l) {
		long jetzt = System.currentTimeMillis();
		// The new expiry is now plus the live time. A refresh at time t sets it to t + 3,600,000
		// ms.
		l.setInvalidTime(new Date(jetzt + getLockLiveTime()));
	    try {
        getDb().update(l);
      }
      catch (BOUpdateConflictException uce) {
        throw new DegRTException("Fehler beim Auffrischen der gesetzten Sperren",uce);
      }
	}

	// Private Interface

	/*
	 * Löscht ungültige Locks und gibt die gültigen zurück
 	 */
	private List removeInvalidLocks(Lock[] locks) {
		List gueltigeLocks = new ArrayList();
		for (int i = 0; i < locks.length; i++) {
			// Expired locks are deleted as they are met, not just skipped.
			if (locks[i].isInvalid()) {
				deleteLock(locks[i]);
            }
            else {
                gueltigeLocks.add(locks[i]);
            }
		}
		return gueltigeLocks;
	}

	/*
	 * löscht das Lock aus der Datenbank
	 */
	private synchronized void deleteLock(Lock l) {
	    try {
        getDb().delete(l);
        // Dropping the lock from myLocks stops the refresher from extending it.
        if (isMyLock(l))
          removeMyLock(l);
      }
      catch (BOUpdateConflictException uce) {
        throw new DegRTException("Fehler beim Entfernen einer Sperre",uce);
      }
	}

	/*
	 * erzeugt ein neues Lock
	 */
	private synchronized Lock createLock(String className, String oid, String userId, String client, String server) {
		Lock neuesLock = null;
		try {
			Date createTime = new Date();
			// Expiry is createTime + 3,600,000 ms, unless refreshed before then.
			Date invalidTime = new Date(createTime.getTime()+getLockLiveTime());
			neuesLock = (Lock) getDb().create(Lock.class);
			neuesLock.init(className,oid,userId,client, server, createTime,invalidTime);
      // Committed before lock() reads it back, so the read-back sees the stored row.
      getDb().startTrans();
			getDb().update(neuesLock);
      getDb().commit();
			// Registered for refreshing only after the commit succeeded.
			addMyLock(neuesLock);
		}
		catch (BOUpdateConflictException uce) {
			throw new DegRTException("Fehler beim Entfernen einer Sperre",uce);
		}
		return neuesLock;
	}

	/**
	 * Gibt den DBContext zu diesem Lockmanager
	 * @return ContextVBSF
	 */
	protected DBContext getDBContext() {
		return ContextManager.getInstance().getDBContext(getKomplex());
	}

	/**
	 * Gibt die BSFDatenbank zurück
	 * @return Datenbank
	 */
	protected Database getDb() {
		return ((DBContextVbsf)getDBContext()).getDb();
	}

	private long getLockLiveTime() {
		// 3,600,000 ms. With the refresher sleeping a quarter of this, a held lock is renewed
		// about four times per live period.
		return 1000*60*60;  // Eine Stunde
	}

	/**
	 * Merkt sich ein selbst gesetztes Lock unter seiner LockOid
	 */
	private synchronized void addMyLock(Lock l) {
		// Keyed by the boxed lockOid, so lookups match by value.
		myLocks.put(new Long(l.getLockOid()),l);
	}

	/**
	 * Entfernt ein Lock aus dem Hash
	 */
	private synchronized void removeMyLock(Lock l) {
		myLocks.remove(new Long(l.getLockOid()));
	}

	/**
	 * Gibt zurück ob dieses Lock von diesem Lockmanager gesetzt wurde
	 */
	private boolean isMyLock(Lock l) {
		return myLocks.containsKey(new Long(l.getLockOid()));
	}

	/**
	 * Gibt den Komplex zurück der für die Datenbank benötigt wird.
	 */
	private String getKomplex() {
		return KomplexHelper.getInstance().getKomplex();
	}

	/**
	 * Accessed only from synchronized methods of this instance.
	 */
	private Map myLocks = new HashMap();

  public static final String RCS_REVISION = "$Revision: 260272 $";
}
