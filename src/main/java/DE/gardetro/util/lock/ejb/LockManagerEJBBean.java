package DE.gardetro.util.lock.ejb;

import DE.gardetro.util.lock.Lock;
import DE.gardetro.util.lock.LockManagerVBSF;
import DE.gardetro.util.persistence.ejb.PersistenceStatelessSessionBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stateless Session Bean zu {@link LockManagerEJB}: die Locks des Servers im
 * {@link LockManagerVBSF}, einer fuer alle Beans (er startet den LockRefresher).
 * Der EJBLockManager des Clients gibt den Klassennamen als erstes und die Oid als zweites
 * Argument, wie LockManager sie nimmt.
 */
public class LockManagerEJBBean extends PersistenceStatelessSessionBean {

    public Lock lock(String className, String oid, String userId, String client, String server) {
        attachContextToThread();
        try {
            return getLockManager().lock(className, oid, userId, client, server);
        } finally {
            detachContextFromThread();
        }
    }

    /**
     * Das Lock kommt als Kopie vom Client: entsperrt wird das Lock dieser Datenbank mit
     * derselben Lock-Oid.
     */
    public void unlock(Lock l) {
        attachContextToThread();
        try {
            Lock lock = getLockManager().getLock(l.getClassName(), l.getOid());
            if (lock != null && lock.getLockOid() == l.getLockOid()) {
                getLockManager().unlock(lock);
            }
        } finally {
            detachContextFromThread();
        }
    }

    public boolean isLocked(String className, String oid) {
        attachContextToThread();
        try {
            return getLockManager().isLocked(className, oid);
        } finally {
            detachContextFromThread();
        }
    }

    public Collection getLocks() {
        attachContextToThread();
        try {
            // eine ArrayList, damit das Ergebnis serialisierbar zum Client geht
            return new ArrayList(getLockManager().getLocks());
        } finally {
            detachContextFromThread();
        }
    }

    public Lock getLock(String className, String oid) {
        attachContextToThread();
        try {
            return getLockManager().getLock(className, oid);
        } finally {
            detachContextFromThread();
        }
    }

    private static synchronized LockManagerVBSF getLockManager() {
        if (lockManager == null) {
            lockManager = new LockManagerVBSF();
        }
        return lockManager;
    }

    private static LockManagerVBSF lockManager;

    public static final String RCS_REVISION = "$Revision$";
}
