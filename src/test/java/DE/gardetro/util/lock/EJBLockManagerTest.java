/*
 * Takes one lock through the manager under the EjbHost extension. It then reads the lock back by
 * class name and oid, through a second lock attempt and in the full list, and finally unlocks it.
 */
package DE.gardetro.util.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.ejb.EjbHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** In client mode the LockManager is the EJBLockManager, whose locks live in the LockManagerEJB. */
@ExtendWith(EjbHost.class)
class EJBLockManagerTest {

    @Test
    void sperrenPruefenUndEntsperrenUeberDasBean() {
        LockManager lockManager = LockManager.getLockManager();
        assertTrue(lockManager instanceof EJBLockManager);

        // The first two arguments are the class name and oid, as the getters confirm; the call
        // must return a lock object, not null.
        Lock lock = lockManager.lock("DE.gardetro.Kunde", "4711", "anna", "pc-1", "server-1");
        assertNotNull(lock);
        assertEquals("DE.gardetro.Kunde", lock.getClassName());
        assertEquals("4711", lock.getOid());
        assertTrue(lockManager.isLocked("DE.gardetro.Kunde", "4711"));
        // With the two arguments swapped nothing matches, so the lock is keyed by class name and
        // oid in that order.
        assertFalse(lockManager.isLocked("4711", "DE.gardetro.Kunde"));
        // A second caller gets null rather than an exception while the lock is held.
        assertNull(lockManager.lock("DE.gardetro.Kunde", "4711", "bert", "pc-2", "server-1"));
        assertEquals(lock.getLockOid(), lockManager.getLock("DE.gardetro.Kunde", "4711").getLockOid());
        // getLocks returns a raw Collection, hence the cast to Lock inside the stream.
        assertTrue(lockManager.getLocks().stream().anyMatch(l -> ((Lock) l).getLockOid() == lock.getLockOid()));

        lockManager.unlock(lock);
        assertFalse(lockManager.isLocked("DE.gardetro.Kunde", "4711"));
    }
}
