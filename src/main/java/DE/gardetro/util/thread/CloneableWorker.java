package DE.gardetro.util.thread;

/**
 * Worker, der geklont werden kann.
 *
 *
 */
public interface CloneableWorker<E> extends Worker<E>, Cloneable {
    /**
     * Dispatcher calls clone once for each thread beyond the first, so each thread gets its own
     * worker instance.
     */
    String RCS_REVISION = "$Revision: 308092 $";

    /**
     * Zum Kopieren dieses Workers.
     *
     * @return Kopie des Workers
     */
    Object clone();
}
