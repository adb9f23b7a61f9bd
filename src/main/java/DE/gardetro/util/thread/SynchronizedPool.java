package DE.gardetro.util.thread;

import java.util.LinkedList;

/**
 * Synchronisiert die Abgabe von Objekten als FIFO.
 * Objekte werden durch Anfragen entnommen. Die Anzahl der Objekte im Pool
 * ist durch ein Limit beschränkt.
 *
 *
 */
public class SynchronizedPool<E> {

    /**
     * Erstellt einen neuen Pool mit einem Limit für seine Elemente.
     *
     * @param limit {@link #setLimit(int)}
     */
    public SynchronizedPool(int limit) {
        setLimit(limit);
    }

    /**
     * @return maximale Anzahl von Elementen im Pool
     */
    public synchronized int getLimit() {
        return limit;
    }

    /**
     * Setzt die Größe des Pools. Es werden nur Objekte bis auf das neue Limit
     * aufgenommen. Weitere Aufrufe von {@link #put(Object)} warten, bis der
     * Puffer weniger als das Limit enthält.
     *
     * @param limit maximale Anzahl von Elementen im Pool
     */
    public synchronized void setLimit(int limit) {
        // Also locks the list, because put and fetchNext wait on it. notifyAll wakes putters that
        // may now fit under a raised limit.
        synchronized (pool) {
            this.limit = limit;
            pool.notifyAll();
        }
    }

    /**
     * Nimmt ein Objekt auf. Dieses kann erst nicht hinzugefügt werden, wenn
     * die Liste die Größe des Limits hat. Erst wenn Objekte aus der Liste
     * entnommen wurden, darf {@link #put(Object)} zurückkehren.
     *
     * @param object Objekt, das in den Pool aufgenommen wird
     * @throws RuntimeException wenn Pool geschlossen ist
     */
    public void put(E object) {
        // Checked before the lock is taken.
        if (closed) {
            throw new RuntimeException("Pool is closed.");
        }
        synchronized (pool) {
            // With limit 10, the eleventh put waits here until a fetch removes an object.
            while (pool.size() >= limit) {
                try {
                    pool.wait(); // warten, bis Objekte entnommen wurden
                } catch (InterruptedException ex) {
                    //do nothing
                }
            }
            pool.add(object);
            // Wakes one fetcher waiting on an empty pool.
            pool.notify();
        }
    }

    /**
     * Leert den Puffer und schließt den Pool.
     * <em>Wichtig: Anschließend liefert {@link #fetchNext()}
     * <code>null</code>.</em>
     *
     * @return enthaltene Objekte
     * @see #close()
     */
    public Object[] clearAndClose() {
        Object[] discard;
        synchronized (pool) {
            // Copying and clearing under one lock means no fetcher can take an object in between.
            // Waiting fetchers then return null.
            discard = pool.toArray();
            pool.clear();
            closed = true;
            pool.notifyAll();
        }
        return discard;
    }

    /**
     * Liefert das nächste Objekt aus dem Pool. Wartet solange,
     * bis es ein Objekt gibt oder der Puffer geschlossen wird.
     *
     * @return das nächste Objekt, das in der Liste an der vorderen Stelle steht bzw. <code>null</code>,
     *         wenn der Buffer geschlossen wurde
     */
    public E fetchNext() {
        synchronized (pool) {
            // Loops because another fetcher may have taken the object whose put caused the
            // wake-up. Null comes back only when the pool is empty and closed, so objects queued
            // before close are still delivered.
            while (pool.isEmpty()) {
                if (closed) {
                    return null;
                } else {
                    try {
                        pool.wait();
                    } catch (InterruptedException ex) {
                        //do nothing
                    }
                }
            }
            E obj = pool.removeFirst();
            // Wakes putters waiting for free space.
            pool.notifyAll();
            return obj;
        }
    }

    /**
     * @return ist der Pool leer?
     */
    public boolean isEmpty() {
        synchronized (pool) {
            return pool.isEmpty();
        }
    }

    /**
     * Wurde der Puffer geschlossen? Ist das der Fall, darf keine
     * {@link #put(Object)} mehr durchgeführt werden.
     *
     * @return ist der Puffer geschlossen?
     * @see #close()
     */
    public boolean isClosed() {
        return closed;
    }

    /**
     * Schließt den Pool.
     *
     * @see #clearAndClose()
     */
    public void close() {
        synchronized (pool) {
            closed = true;
            // Wakes idle fetchers so they see closed and return null.
            pool.notifyAll();
        }
    }

    /**
     * Pool
     */
    private final LinkedList<E> pool = new LinkedList<E>();
    /**
     * Maximale Anzahl von Elementen im Pool
     */
    private volatile int limit;
    /**
     * Ist der Pool geschlossen?
     */
    private volatile boolean closed = false;

    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 308092 $";
}
