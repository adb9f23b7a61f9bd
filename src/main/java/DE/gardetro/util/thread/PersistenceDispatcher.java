package DE.gardetro.util.thread;

import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import de.jwam.handling.accesscontrol.dvUserIdentificator;
import de.jwam.lang.contract.Contract;

/**
 * Dispatcher für DB-Verbindungen. Jeder Worker-Thread besitzt einen eigenen
 * PersistenceContext, der für die Dauer der Verarbeitung an den Thread gebunden
 * wird. Nach jedem verarbeiteten Objekt werden die DBContexts freigegeben.
 * <p/>
 *
 *
 */
public class PersistenceDispatcher<E> extends Dispatcher<E> {

    /**
     * Worker-Thread mit eigenem PersistenceContext, dessen DBContexts nach
     * jedem verarbeiteten Objekt freigegeben werden.
     */
    private class PersistenceWorkerThread<E> extends WorkerThread<E> {

        /**
         * Erzeugt einen Worker-Thread über einen Worker und einen Benutzer.
         *
         * @param worker                   Worker für diesen Thread
         * @param parentCodeMeasureId ID des übergeordneten CodeMeasureThreads
         * @param user                     Benutzer des PersistenceContext, darf <code>null</code> sein
         */
        private PersistenceWorkerThread(final Worker<E> worker, Long parentCodeMeasureId, dvUserIdentificator user) {
            super(worker,parentCodeMeasureId);
            // The persistenceContext field initializer runs once super returns, so setUser already
            // sees a context.
            setUser(user);
        }


        /**
         * @see Dispatcher.WorkerThread#beginWorking()
         */
        @Override
        protected void beginWorking() {
            // Binds this thread's own context to the thread before the first object is fetched.
            ContextManager.getInstance().attachToThread(persistenceContext);
        }


        /**
         * @see Dispatcher.WorkerThread#objectProcessed(Object)
         */
        @Override
        protected void objectProcessed(E obj) {
            // Runs after every object, also one whose processing threw, so DB contexts are not
            // held from one object to the next.
            persistenceContext.freeDBContexts();
        }


        /**
         * @see Dispatcher.WorkerThread#endWorking()
         */
        @Override
        protected void endWorking() {
            // Detaches the context and then frees it, as the last step of the thread.
            ContextManager.getInstance().detachFromThread(persistenceContext);
            persistenceContext.freeDBContexts();
        }

        public void setUser(dvUserIdentificator user) {
            // A null user leaves the user the context already has.
            if (user != null) {
                persistenceContext.setUser(user);
            }
        }

        /**
         * PersistenceContext dieses Threads
         */
        private final PersistenceContext persistenceContext = new PersistenceContext();
    }


    /**
     * Erzeugt einen Dispatcher mit einem Worker und optimalen Werten für die
     * Threads. Die Threads werden gestartet.
     *
     * @param worker Worker, mit dem die Objekte verarbeitet werden
     * @see #PersistenceDispatcher(DE.gardetro.util.thread.CloneableWorker, boolean)
     * @see #start()
     */
    public PersistenceDispatcher(CloneableWorker<E> worker) {
        super(worker);
    }


    /**
     * Erzeugt einen Dispatcher mit optimalen Werten für die Threads und
     * einem Worker.
     *
     * @param worker           Worker, mit dem die Objekte verarbeitet werden
     * @param startImmediately sofort starten?
     */
    public PersistenceDispatcher(CloneableWorker<E> worker, boolean startImmediately) {
        super(worker, startImmediately);
    }


    /**
     * Erzeugt einen Dispatcher mit optimalen Werten für die Threads und
     * einem Worker.
     *
     * @param dispatcherName Name des Dispatchers
     * @param worker               Worker, mit dem die Objekte verarbeitet werden
     * @param startImmediately     sofort starten?
     */
    public PersistenceDispatcher(String dispatcherName, CloneableWorker<E> worker, boolean startImmediately) {
        super(dispatcherName, worker, startImmediately);
    }

    /**
     * Erzeugt einen Dispatcher mit optimalen Werten für die Threads und
     * einem Worker. Setzt den Benutzer des PersistenceContext.
     *
     * @param dispatcherName   Name des Dispatchers
     * @param worker           Worker, mit dem die Objekte verarbeitet werden
     * @param startImmediately sofort starten?
     * @param user             Benutzer für die Prozesse
     * @see PersistenceDispatcher#PersistenceDispatcher(String, CloneableWorker, boolean)
     */
    public PersistenceDispatcher(final String dispatcherName,
                              final CloneableWorker<E> worker,
                              final boolean startImmediately,
                              final dvUserIdentificator user) {
        super(dispatcherName, worker, startImmediately);
        // createWorkerThread ran inside the super constructor while user was still null, so the
        // user is pushed into the existing threads here.
        setUser(user);
    }


    /**
     * Erzeugt einen Dispatcher mit definierten Threads.
     *
     * @param poolSize         Anzahl der Elemente, die in der Warteschlange stehen dürfen
     * @param workers          Worker, je einer pro Thread
     * @param startImmediately sofort starten?
     */
    public PersistenceDispatcher(int poolSize, Worker<E>[] workers, boolean startImmediately) {
        super(poolSize, workers, startImmediately);
    }

    /**
     * Erzeugt einen persistenten Workerthread.
     *
     * @param worker Threadworker, der zu übernehmen ist
     * @param parentCodeMeasureId ID des übergeordneten CodeMeasureThreads
     * @return entsprechende Instanz von {@link WorkerThread}
     */
    @Override
    protected WorkerThread createWorkerThread(Worker worker, Long parentCodeMeasureId) {
        Contract.requireNotNull(worker, "worker");
        // Reads the dispatcher's user field, which is still null while the super constructor runs.
        return new PersistenceWorkerThread<E>(worker, parentCodeMeasureId, user);
    }

    /**
     * Setzt den Benutzer des Dispatchers und seiner Workerthreads
     *
     * @param user benutzer
     */
    private void setUser(dvUserIdentificator user) {
        this.user = user;
        // The cast holds because createWorkerThread is overridden to create only
        // PersistenceWorkerThread.
        for (WorkerThread t : getWorkerThreads()) {
            ((PersistenceWorkerThread) t).setUser(user);
        }
    }

    /**
     * Benutzer für die Prozesse
     */
    private dvUserIdentificator user;


    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 374158 $";
}
