package DE.gardetro.util.lock;

import DE.gardetro.util.degexception.ExceptionManager;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

/**
 * Daemon-Thread, der periodisch die Locks des Lockmanagers auffrischt.
 * @see <code>DE.gardetro.util.lock.LockManager
 * @partof <code>DE.gardetro.util.lock</code>
 */
class LockRefresher extends Thread {
	/**
	 * Konstruktor
	 */
	public LockRefresher(LockManager lm, long timeout) {
		lockManager = lm;
		this.timeout = timeout;
		// Daemon, so the refresher alone does not keep the VM running.
		setDaemon(true);
	}

	public void run() {
		while (true) {
			try {
				// An interrupt only shortens the wait; the loop goes on.
				sleep(getSleepTime());
			}
			catch (InterruptedException ie) {
			}
			try {
				// Each round binds a fresh context to this thread, because getDb resolves the DB
				// context through the thread-bound context. The context is freed after each round,
				// also when the round fails, and a failed round does not end the refresher.
				PersistenceContext context = new PersistenceContext();
				ContextManager.getInstance().attachToThread(context);
				try {
					getLockManager().refreshLocks();
				}
				finally {
					ContextManager.getInstance().detachFromThread(context);
					context.freeDBContexts();
				}
			}
			catch (Exception e) {
				ExceptionManager.getManager().addException(e);
			}
		}
	}

	// Private Daten

	private LockManager lockManager;
	private long timeout;

	/**
	 * Gibt die Zeit an wann erneut auf die Locks zugegriffen wird
	 */
	private long getSleepTime() {
		// With a one-hour timeout: 3,600,000 / 4 = 900,000 ms.
		return timeout / 4;
	}

	/**
	 * Gibt den LockManager zurück der verwaltet wird
	 */
	private LockManager getLockManager() {
		return lockManager;
	}

  public static final String RCS_REVISION = "$Revision: 260272 $";
}
