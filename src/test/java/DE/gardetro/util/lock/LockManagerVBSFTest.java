/*
 * Tests the database-backed lock manager. Each test attaches a fresh PersistenceContext to the
 * thread before casting LockManager.getLockManager to LockManagerVBSF, and afterwards detaches it
 * and frees its database contexts. Locks are expired by writing an invalid time in the past
 * straight to the database. The cases are locking and reading, expiry, unlocking from a later
 * context, and a LockRefresher that must survive a failed round.
 */
package DE.gardetro.util.lock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LockManagerVBSFTest {

    /**
     * One ContextManager for all tests; pc and lm are replaced before each test.
     */
    private final ContextManager cm = ContextManager.getInstance();
    private PersistenceContext pc;
    private LockManagerVBSF lm;

    @BeforeEach
    void attach() {
        pc = new PersistenceContext();
        cm.attachToThread(pc);
        // The cast expects that, outside client mode, the factory hands out a LockManagerVBSF.
        lm = (LockManagerVBSF) LockManager.getLockManager();
    }

    @AfterEach
    void detach() {
        cm.detachFromThread(pc);
        pc.freeDBContexts();
    }

    /**
     * Sets the lock's invalid time one second into the past and saves it, so it counts as expired
     * without waiting.
     */
    private void laufeAb(Lock lock) throws Exception {
        lock.setInvalidTime(new Date(System.currentTimeMillis() - 1000));
        lm.getDb().update(lock);
    }

    @Test
    void objectLockedSeenReadUnlockedAndExpired() throws Exception {
        Lock lock = lm.lock("a.Akte", "1", "anna", "pc1", "srv");
        assertNotNull(lock);
        assertTrue(lm.isLocked("a.Akte", "1"));
        // A second user gets null while the first user's lock is valid.
        assertNull(lm.lock("a.Akte", "1", "bert", "pc2", "srv"));
        assertEquals(lock.getLockOid(), lm.getLock("a.Akte", "1").getLockOid());
        Collection<?> locks = lm.getLocks();
        assertTrue(locks.stream().anyMatch(l -> ((Lock) l).getOid().equals("1")));
        lm.unlock(lock);
        assertFalse(lm.isLocked("a.Akte", "1"));

        Lock abgelaufen = lm.lock("a.Akte", "2", "anna", "pc1", "srv");
        laufeAb(abgelaufen);
        // An expired lock no longer counts, so another user may lock the same object.
        assertFalse(lm.isLocked("a.Akte", "2"));
        assertNotNull(lm.lock("a.Akte", "2", "bert", "pc2", "srv"));
    }

    @Test
    void lockOfAnEarlierRequestIsUnlocked() {
        Lock lock = lm.lock("a.Akte", "4", "anna", "pc1", "srv");
        // The lock object outlives the context that created it, and unlock must still remove it
        // through the new context; the after-each hook then detaches that new context.
        detach(); // the next request works in another context
        attach();
        lm.unlock(lock);
        assertFalse(lm.isLocked("a.Akte", "4"));
    }

    @Test
    void refresherExtendsTheLocksAndSurvivesAFailedRound() throws Exception {
        Lock lock = lm.lock("a.Akte", "3", "anna", "pc1", "srv");
        laufeAb(lock);
        AtomicInteger runden = new AtomicInteger();
        // A stub whose refreshLocks fails in round 1, delegates to the real manager in round 2 and
        // ends the thread in round 3; the other methods are empty stubs the refresher does not
        // need.
        LockManager ablauf = new LockManager() {
            protected void refreshLocks() {
                int runde = runden.incrementAndGet();
                if (runde == 1) {
                    throw new IllegalStateException("erste Runde scheitert");
                }
                if (runde == 2) {
                    lm.refreshLocks();
                    return;
                }
                throw new ThreadDeath(); // ends the refresher thread
            }
            public Lock lock(String className, String oid, String userId, String client, String server) {
                return null;
            }
            public void unlock(Lock l) {
            }
            public boolean isLocked(String className, String oid) {
                return false;
            }
            public Collection getLocks() {
                return null;
            }
            public Lock getLock(String className, String oid) {
                return null;
            }
        };
        // The refresher calls refreshLocks on the stub repeatedly, and it must go on after the
        // first round's exception.
        LockRefresher refresher = new LockRefresher(ablauf, 40);
        refresher.start();
        // join waits at most 10 s. A dead thread after exactly three rounds shows the round-1
        // failure was survived, and the lock expired earlier is valid again after the round-2
        // refresh.
        refresher.join(10000);
        assertFalse(refresher.isAlive());
        assertEquals(3, runden.get());
        assertTrue(lm.isLocked("a.Akte", "3"));
    }
}
