package DE.gardetro.util.thread;

import DE.gardetro.util.persistence.ContextManager;

/**
 * Ermöglicht Threads, die auf einen Persistenz-Context zugreifen, freigegebene
 * Verbindungen verwenden. Es ist sicherzustellen, dass alle Prozesse den Context
 * nicht verwenden, sobald sie beendet sind.
 *
 * @see TaskProcessor
 * @see PersistenceDispatcher
 */
public class PersistenceProcedure extends Procedure {

    /**
     * Default.
     */
    public PersistenceProcedure() {
        // All PersistenceProcedures share one processor with 8 threads and room for 24 queued
        // tasks.
        super(getProcessor());
    }


    /**
     * @see DE.gardetro.util.thread.Procedure#taskExecuted(Task)
     */
    @Override
    void taskExecuted(Task task) {
        super.taskExecuted(task);
        // Runs on the worker thread after the count has been decremented, so a waiter may wake
        // before this discard has finished.
        ContextManager.getInstance().getCurrentContext().discardAllFromDBContexts();
    }


    /**
     * Erzeugt bei Bedarf den Prozessor für persistenzverwaltete Tasks.
     *
     * @return Prozessor für persistenzverwaltete Tasks
     */
    private static synchronized TaskProcessor getProcessor() {
        // Synchronized so that concurrent first calls create only one processor.
        if (processor == null) {
            processor = new PersistenceProcessor();
        }
        return processor;
    }


    /**
     * Erzeugt Dispatcher mit Worker, die Persistence-Verbindungen besitzen.
     */
    private static class PersistenceProcessor extends TaskProcessor {

        /**
         * Erzeugt den Prozessor mit fester Anzahl von Threads und Aufträgen.
         */
        private PersistenceProcessor() {
            // Fixed values instead of DispatcherParameter: 8 threads and a limit of 8 * 3 = 24.
            super(DEFAULT_THREAD_COUNT, DEFAULT_DISPATCHER_LIMIT);
        }

        @Override
        protected Dispatcher<Task> createDispatcher(int limit, Worker<Task>[] workers) {
            // Created unstarted. TaskProcessor.process starts it on first use.
            return new PersistenceDispatcher<Task>(limit, workers, false);
        }
    }


    /**
     * Prozessor für persistenzverwaltete Tasks
     */
    private static PersistenceProcessor processor;


    /**
     * Anzahl von Threads, die beim Start initial bereit sind.
     */
    private static final int DEFAULT_THREAD_COUNT = 8;


    /**
     * Anzahl von Aufträgen, die dem Dispatcher übergeben werden dürfen.
     */
    private static final int DEFAULT_DISPATCHER_LIMIT = DEFAULT_THREAD_COUNT * 3;


    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 308092 $";
}
