package DE.gardetro.util.thread;

/**
 * Erzeugt Threads, die aufgegebene Tasks in einem {@link Dispatcher} ausführen.
 *
 *
 * @see Task
 * @see Dispatcher
 */
public class TaskProcessor {
    /**
     * Holds no state, so each thread gets a fresh instance without cloning.
     */
    private class TaskWorker implements Worker<Task> {

        public TaskWorker() {
        }

        @Override
        public void process(Task obj) {
            obj.execute();
        }
    }

    /**
     * Erzeugt einen TaskProcessor mit der voreingestellten Konfiguration für Threads
     * sowie Anzahl der aufgebbaren Aufträge.
     *
     * @see #configure(int, int)
     */
    public TaskProcessor() {
        // Reads the unnamed ThreadCount and PoolSize parameters.
        this(DispatcherParameter.getInstance().getDefaultThreadCount(),
             DispatcherParameter.getInstance().getDefaultPoolSize());
    }

    public TaskProcessor(int workers, int poolLimit) {
        configure(workers, poolLimit);
    }

    /**
     * Liefert den Standardprozessor.
     *
     * @return Standardprozessor, der für {@link Procedure} benutzt wird
     */
    public static synchronized TaskProcessor defaultProcessor() {
        if (defaultProcessor == null) {
            defaultProcessor = new TaskProcessor();
        }
        return defaultProcessor;
    }

    /**
     * Konfiguriert die Threads für den Prozess.
     *
     * @param workers      Anzahl der Threads (ist dieser Wert <code>1</code> wird nur ein Thread verwendet)
     * @param poolSizeLimit Anzahl der aufgebbaren Aufträge
     */
    public void configure(int workers, int poolSizeLimit) {
        // A running dispatcher is released first, which waits until its queued tasks are done.
        if (dispatcher != null && dispatcher.isRunning()) {
            dispatcher.release();
        }

        TaskWorker[] w = new TaskWorker[workers];
        for (int i = 0; i < workers; i++) {
            w[i] = new TaskWorker();
        }

        // Also called from the constructor, so an override of createDispatcher must not rely on
        // subclass fields. The new dispatcher is not started here.
        dispatcher = createDispatcher(poolSizeLimit, w);
    }

    public void release() {
        // Returns only after all queued tasks have been executed.
        dispatcher.release();
    }

    public void abortAll() {
        // Queued tasks are discarded without execute, so taskExecuted is not called for them.
        dispatcher.abort();
    }

    /**
     * Übernimmt einen Prozess.
     *
     * @param task Prozess, der auszuführen ist
     */
    public void process(Task task) {
        if (!dispatcher.isRunning()) {
            // Starts lazily on the first task after configure.
            dispatcher.start();
        }
        // Blocks while the pool is full.
        dispatcher.dispatch(task);
    }

    /**
     * Erzeugt einen neuen Dispatcher für Jobs.
     * Die Defaultimplementation generiert einen einfachen, nicht gestarteten.
     *
     * @param poolSizeLimit - @see Dispatcher#Dispatcher(int, Worker[], boolean)
     * @param workers       - Worker[] wie bei
     * @return <code>Dispatcher</code>, der zum Abarbeiten der Jobs verwendet wird
     * @see Dispatcher#Dispatcher(int, Worker[], boolean)
     */
    protected Dispatcher<Task> createDispatcher(int poolSizeLimit, Worker<Task>[] workers) {
        return new Dispatcher<Task>(poolSizeLimit, workers, false);
    }

    private static TaskProcessor defaultProcessor;
    /**
     * Thread-Dispatcher zum Verwalten der Threads
     */
    private Dispatcher<Task> dispatcher;


    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 308092 $";
}
