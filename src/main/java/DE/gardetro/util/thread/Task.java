package DE.gardetro.util.thread;

/**
 * Diese Klasse repräsentiert einen von einem {@link Procedure} gesteuerten Prozess,
 * der, als Klasse modelliert, einfacher übernommen bzw. geprüft werden kann.
 * Zusätzlich werden zusammenhänge, wie z.B. gleiche Fehlerbehandlung und zyklisches
 * Endverhalten berücksichtigt.
 *
 *
 * @see Procedure
 */
public abstract class Task {

    /**
     * Führt den Prozess gemäß der Steuerung aus. Der Prozess kann anderen oder sich
     * selbst einen oder mehrere weiteren Prozesse in Auftrag geben.
     */
    protected abstract void run();

    /**
     * Führt eigentliche Aufgabe, die in {@link #run()} spezifiziert ist, durch.
     * Kommt es zu einer Ausnahme, wird diese dem {@link Procedure} mitgeteilt
     * und das Ausführen gestoppt.
     * <em>Diese Methode ist nur für {@link TaskProcessor} gedacht!</em>
     *
     * @see Procedure#handleException(Throwable)
     * @see Procedure#taskExecuted(Task)
     */
    void execute() {
        try {
            // May submit further tasks to the procedure. Those are counted before this task's
            // count is released, so waiting does not end in between.
            run();
        } catch (Throwable e) {
            procedure.handleException(e);
        }
        // Always called, also after an exception, so waitForProcessingTasks does not wait on a
        // task that failed.
        procedure.taskExecuted(this);
    }

    /**
     * Konfiguriert den Prozess.<em>Diese Methode ist nur für {@link Procedure} gedacht!</em>
     *
     * @param p Prozess, der diesen Task verwaltet
     * @see Procedure#process(Task)
     */

    void configure(Procedure p) {
        procedure = p;
    }

    /**
     * Procedure, die diesen Task steuert.
     */
    volatile Procedure procedure;
    /**
     * Ermöglicht dem Prozess Objekte eindeutig über eine ID zu unterscheiden.
     */
    volatile int sequenceIndex;

    public static final String RCS_REVISION = "$Revision: 260272 $";
}
