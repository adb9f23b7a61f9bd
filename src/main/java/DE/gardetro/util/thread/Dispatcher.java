package DE.gardetro.util.thread;

import DE.gardetro.util.measurement.CodeMeasure;
import DE.gardetro.util.measurement.impl.CodeMeasureHandlerImpl;

import de.jwam.lang.contract.Contract;

/**
 * Verteilt Objekte auf Threads im Hintergrund, die ein definierter Worker
 * bearbeitet. Objekte werden als FIFO verarbeitet, sofern nicht mehr als ein
 * Thread eingestellt wurde. Der Worker und die Objekte werden von der
 * verwaltenden Instanz vom Typ <code>Dispatcher</code> verwaltet. Daher kann
 * Instanzen des Workers, die nicht korrekt arbeiten, keine Stabilität des
 * Prozesses durch die Threads betreffen. Sind Probleme des Workers vorhersehbar,
 * z.B. Verarbeitung wird nicht enden, führt dies nicht zur Blockierung der
 * Verarbeitung aller Objekte.
 * </p><p>
 * Können Ausnahmen auftreten, muss der Worker diese selbst verarbeiten. Andernfalls
 * kann es zu unbeabsichtigten Verhalten führen, da die Threads diese Ausnahmen dann
 * einfach verschlucken.
 * </p><p>
 * Es wird nur ein Worker benutzt, aber jeder Thread besitzt seine eigene Instanz.
 * Dadurch kann zum Beispiel ein eigener Datenbank-Context mit Ressourcen erstellt
 * werden.
 * </p>
 *
 *
 *
 * @see DE.gardetro.util.thread.CloneableWorker
 */
public class Dispatcher<E> {
    /**
     * Arbeitet Objekte ab, die als als FIFO verwaltet werden.
     *
     * @param <E> Typ der zu verarbeitenden Objekte
     */
    public class WorkerThread<E> extends Thread {

        /**
         * Erzeugt wird diese Instanz in dem Dispatcher, der ihren Worker benutzt.
         *
         * @param worker              {@link #getWorker()}
         * @param parentCodeMeasureId ID des übergeordneten CodeMeasureThreads
         */
        protected WorkerThread(Worker<E> worker, Long parentCodeMeasureId) {
            this.worker = worker;
            this.parentCodeMeasureId = parentCodeMeasureId;
        }

        /**
         * @return Worker, der von diesem Thread benutzt wird, um einzelne Objekte zu verarbeiten
         */
        public Worker<E> getWorker() {
            return worker;
        }

        /**
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // The measurement is created inside the worker thread. It is parented to the id that
            // configure captured on the creating thread.
            cm = new CodeMeasure(CodeMeasure.CTXT_SRV_THREAD);
            cm.getMeasurement().setParent(parentCodeMeasureId);
            // beginWorking runs before the first fetch, so subclasses can bind per-thread
            // resources here.
            beginWorking();
            try {
                // Loops until the pool is both closed and empty, so objects still queued when
                // close() is called are processed.
                while (!pool.isClosed() || !pool.isEmpty()) {
                    // Blocks while the pool is empty and open. Null means closed and empty, and
                    // the loop condition then ends the thread.
                    final E next = (E) pool.fetchNext();
                    if (next != null) {
                        try {
                            // Any Throwable, Errors included, is caught, so one failing object
                            // does not end this thread. Only the most recent one is kept.
                            worker.process(next);
                        } catch (Throwable t) {
                            // Ausnahmen brechen die Verarbeitung weiterer Objekte nicht ab.
                            if (printWorkerExceptions) {
                                t.printStackTrace();
                            }
                            lastWorkerException = t;
                        }
                        // Runs for every fetched object, also when process threw.
                        objectProcessed(next);
                    }
                }
            } finally {
                endWorking();
                // Wakes waitForAll, which waits on this thread object. It rechecks isAlive, so a
                // wake-up before the thread has fully ended only makes it wait again.
                synchronized (this) {
                    this.notifyAll();
                }
                cm.handle();
            }
        }

        /**
         * Wird beim Starten des Threads im Kontext des Threads aufgerufen.
         * Kann von Subklassen benutzt werden.
         */
        protected void beginWorking() {
            // do nothing
        }

        /**
         * Wird nach der Bearbeitung eines Objekts im Kontext des Threads aufgerufen.
         * Kann von Subklassen benutzt werden.
         *
         * @param obj Objekt, das gebraucht wurde
         */
        protected void objectProcessed(E obj) {
            // do nothing
        }

        /**
         * Wird beim Finalisieren des Threads im Kontext des Threads aufgerufen.
         * Kann von Subklassen benutzt werden.
         */
        protected void endWorking() {
            // do nothing
        }

        /**
         * Worker, der einzelne Objekte verarbeitet
         */
        private final Worker<E> worker;

        /**
         * ID des übergeordneten CodeMeasureThreads.
         */
        private final Long parentCodeMeasureId;
        private CodeMeasure cm;
    }

    /**
     * Erzeugt einen Dispatcher mit einem Worker und optimalen Werten für die
     * Threads. Die Threads werden gestartet.
     *
     * @param worker Worker, mit dem die Objekte verarbeitet werden
     * @see #Dispatcher(CloneableWorker, boolean)
     * @see #start()
     */
    public Dispatcher(CloneableWorker<E> worker) {
        this(worker, true);
    }

    /**
     * Erzeugt einen Dispatcher mit optimalen Werten für die Threads und
     * einem Worker.
     *
     * @param worker           Worker, mit dem die Objekte verarbeitet werden
     * @param startImmediately sofort starten?
     */
    public Dispatcher(CloneableWorker<E> worker, boolean startImmediately) {
        this("", worker, startImmediately);
    }

    /**
     * Erzeugt einen Dispatcher mit optimalen Werten für die Threads und
     * einem Worker.
     *
     * @param dispatcherName Name des Dispatchers
     * @param worker               Worker, mit dem die Objekte verarbeitet werden
     * @param startImmediately     sofort starten?
     */
    public Dispatcher(final java.lang.String dispatcherName,
                      final DE.gardetro.util.thread.CloneableWorker<E> worker,
                      final boolean startImmediately) {

        super();

        // Both values come from configuration under this name. threadCount is at least 1, so
        // workers[0] always exists.
        final int threadCount = DispatcherParameter.getInstance().getThreadCount(dispatcherName);
        // The pool size is never below threadCount, e.g. a configured 2 with 5 threads gives 5.
        final int poolSize = DispatcherParameter.getInstance().getPoolSize(dispatcherName, threadCount);

        // Workerthreads mit Clone des Workers initialisieren
        final Worker<E>[] workers = new Worker[threadCount];
        // The given worker serves the first thread and every other thread gets its own clone, e.g.
        // 3 threads means 2 clone calls.
        workers[0] = worker;
        for (int i = 1; i < workers.length; i++) {
            workers[i] = (Worker<E>) worker.clone();
        }

        configure(poolSize, workers, startImmediately);
    }

    /**
     * Erzeugt einen Dispatcher mit definierten Threads.
     *
     * @param poolSize         Anzahl der Elemente, die in der Warteschlange stehen dürfen
     * @param workers          Worker, je einer pro Thread
     * @param startImmediately sofort starten?
     */
    public Dispatcher(int poolSize, Worker<E>[] workers, boolean startImmediately) {
        configure(poolSize, workers, startImmediately);
    }

    /**
     * Startet den Dispatcher und seine Threads. Alle Threads sind wartebereit,
     * wenn diese Methode zurückgekehrt ist.
     *
     * @throws RuntimeException wenn der Dispatcher schon läuft oder startet
     */
    public synchronized void start() {
        if (running) {
            throw new RuntimeException("Dispatcher is already running.");
        }
        for (int i = 0; i < workerThreads.length; i++) {
            // A Thread can be started only once, so Thread.start throws
            // IllegalThreadStateException if this runs again after release or abort.
            workerThreads[i].start();
            // Spins until the thread is alive so that all threads exist when start returns.
            while (!workerThreads[i].isAlive()) {
                Thread.yield();
            }
        }
        running = true;
    }

    /**
     * @return ist der Dispatcher bereit? (negiert {@link SynchronizedPool#isClosed()}
     */
    public boolean isRunning() {
        // Turns false as soon as the pool is closed, even while threads are still draining it.
        return running && !pool.isClosed();
    }

    /**
     * Stoppt den Dispatcher, nachdem er alle wartenden Objekte mit seinen
     * Workerthreads bearbeitet hat (vgl. {@link SynchronizedPool#close()}).
     * Es dürfen dann keine Anfragen ({@link #dispatch(Object)} mehr übergeben
     * werden.
     * </p><p>
     * Erst wenn alle Bearbeitungen vollständig beendet sind, kehrt diese Methode
     * zurück.
     *
     * @throws RuntimeException wenn der Dispatcher noch nicht gestartet wurde
     * @see #isRunning()
     * @see #abort()
     */
    public void release() {
        if (!running) {
            throw new RuntimeException("Dispatcher wasn't started.");
        }
        // Closing first lets the threads drain the queue and then leave their loop. From here on
        // dispatch throws.
        pool.close();
        waitForAll();
        // A worker thread ends only once the pool is closed and empty, so after waitForAll the
        // pool is expected to be empty.
        if (!pool.isEmpty()) {
            throw new RuntimeException("Pool must be empty.");
        }
        running = false;
    }

    /**
     * Stoppt den Dispatcher, nachdem er alle wartenden Objekte ohne Bearbeitung
     * entfernt hat (vgl. {@link SynchronizedPool#clearAndClose()}).
     * </p><p>
     * Erst wenn alle Bearbeitungen vollständig beendet sind, kehrt diese Methode
     * zurück.
     * </p><p>
     * <em>Wichtig: Workerthreads bearbeiten Objekte, die sie bereits entnommen
     * haben, noch bis zum Ende.</em>
     *
     * @return Objekte, die nicht mehr bearbeitet wurden
     * @throws RuntimeException wenn der Dispatcher noch nicht gestartet wurde
     * @see #isRunning()
     */
    public Object[] abort() {
        if (!running) {
            throw new RuntimeException("Dispatcher wasn't started.");
        }
        // Queued objects are removed under the pool lock. Objects already fetched are still
        // processed before waitForAll returns.
        Object[] discard = pool.clearAndClose();
        waitForAll();
        if (!pool.isEmpty()) {
            throw new RuntimeException("Pool must be empty.");
        }
        running = false;
        return discard;
    }

    /**
     * Liefert per Feldposition einen Thread. In diesem Thread ist auch der
     * Worker enthalten. Informationen bzw. Statistiken sind hier möglich.
     *
     * @return Liste von Threads
     */
    public WorkerThread<E>[] getWorkerThreads() {
        return workerThreads;
    }

    /**
     * Reiht ein Objekt als Auftrag ein. Dieses kann unter Umständen nicht
     * unmittelbar bearbeitet werden, wenn die konfigurierte Anzahl gleichzeitig
     * bearbeitbarer Objekte bereits belegt ist (vgl. {@link SynchronizedPool#put(Object)}).
     *
     * @param obj Einzelnes Objekt, das als Auftrag gesehen wird
     * @throws RuntimeException wenn die Warteschlange geschlossen ist
     */
    public void dispatch(E obj) {
        // Blocks while the pool holds its limit.
        pool.put(obj);
    }

    /**
     * @return sind Objekte in der Warteschlange?
     * @see #abort()
     * @see #release()
     */
    public boolean hasObjects() {
        return !pool.isEmpty();
    }

    /**
     * @return hat ein Worker eine Ausnahme geworfen? Wenn ja, ist diese über {@link #getLastWorkerException()} erhältlich.
     * @see #abort()
     * @see #release()
     */
    public boolean hasWorkerThrownException() {
        return getLastWorkerException() != null;
    }

    /**
     * @return vom Worker geworfenene Ausnahme, die zuletzt aufgetreten ist
     */
    public Throwable getLastWorkerException() {
        // Written by every worker thread without locking. A later exception replaces an earlier
        // one, and the value is never reset.
        return lastWorkerException;
    }

    /**
     * @return Ausnahmen, die vom Worker geworfen wurden, auf der Konsole ausgeben?
     */
    public boolean isPrintWorkerExceptions() {
        return printWorkerExceptions;
    }

    /**
     * Setzt, ob Ausnahmen, die vom Worker geworfen wurden, auf der Konsole ausgegeben werden.
     *
     * @param printWorkerExceptions Ausnahmen, die vom Worker geworfen wurden, auf der Konsole ausgeben?
     */
    public void setPrintWorkerExceptions(boolean printWorkerExceptions) {
        this.printWorkerExceptions = printWorkerExceptions;
    }

    /**
     * Erzeugt einen neuen Thread für einen Worker (für Typen der Subklassen)
     *
     * @param worker                   Threadworker, der zu übernehmen ist
     * @param parentCodeMeasureId ID des übergeordneten CodeMeasureThreads
     * @return entsprechende Instanz von {@link WorkerThread}
     */
    protected WorkerThread createWorkerThread(Worker worker, Long parentCodeMeasureId) {
        // Called from configure, i.e. during the Dispatcher constructor, so subclass fields are
        // not yet initialized when an override runs.
        Contract.requireNotNull(worker, "worker");
        return new WorkerThread<E>(worker, parentCodeMeasureId);
    }

    /**
     * Wartet bis alle Threads des Dispatchers beendet wurden.
     */
    private void waitForAll() {
        // Unless the pool is closed, the threads never leave their loop and this would wait
        // forever.
        if (!pool.isClosed()) {
            throw new RuntimeException("Pool must be closed to wait for workers.");
        }
        boolean interrupted = false;
        for (int i = 0; i < workerThreads.length; i++) {
            synchronized (workerThreads[i]) {
                while (workerThreads[i].isAlive()) {
                    try {
                        // Interrupts are remembered and the wait is repeated.
                        workerThreads[i].wait();
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    }
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Setzt die Konfiguration für den Dispatcher ein.
     *
     * @param poolSize         Anzahl der Objeke, die im Pool stehen dürfen
     * @param workers          Worker. Bei <code>1</code> wird nur ein Workthread konfiguriert.
     * @param startImmediately sofort starten?
     */
    private void configure(int poolSize, Worker<E>[] workers, boolean startImmediately) {
        // Captured on the calling thread, because the worker threads read it later in their own
        // context.
        final Long parentCodeMeasureId = CodeMeasureHandlerImpl.getParentCodeMeasureId();

        pool = new SynchronizedPool<E>(poolSize);
        // One thread per worker. The threads are created here but only started by start.
        workerThreads = new WorkerThread[workers.length];

        for (int i = 0; i < workers.length; i++) {
            workerThreads[i] = createWorkerThread(workers[i], parentCodeMeasureId);
        }

        if (startImmediately) {
            start();
        }
    }

    /**
     * Zustand des Dispatchers
     */
    private volatile boolean running = false;
    /**
     * Warteschlange auf Objekte zur Bearbeitung. Die Pooleinstellungen werden
     * gemeinsam erzeugt.
     */
    private SynchronizedPool<E> pool;
    /**
     * Threads als Wrapper für die Worker
     */
    private WorkerThread<E>[] workerThreads;
    /**
     * letzte vom Worker geworfene Ausnahme
     */
    private volatile Throwable lastWorkerException;
    /**
     * Sollen vom Worker geworfene Ausnahmen ausgegeben werden?
     */
    private boolean printWorkerExceptions = true;


    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 308092 $";
}
