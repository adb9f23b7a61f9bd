package DE.gardetro.util.thread;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * Ablaufsteuerung für Tasks, die zusammengehörend ausgeführt werden sollen.
 *
 *
 * @see Task
 */
public class Procedure {
    /**
     * Erzeugt eine Procedure mit Defaultprozessor.
     */
    public Procedure() {
        this(TaskProcessor.defaultProcessor());
    }

    /**
     * Erzeugt eine Procedure mit besonderem Prozessor.
     *
     * @param p Prozessor von Tasks
     */
    public Procedure(TaskProcessor p) {
        this.id = createID();
        this.processor = p;
    }

    /**
     * Fügt der Procedureverwaltung einen Auftrag über {@link TaskProcessor#process(Task)}.
     *
     * @param task Auftrag, der vom Prozessor übernommen wird
     */
    public void process(Task task) {
        // The task must know its procedure before a worker thread can run it.
        task.configure(this);
        synchronized (this) {
            // Counted before the hand-off, so a task that finishes quickly cannot drive the count
            // below zero or let waitForProcessingTasks return early.
            processingTasks++;
        }
        // May block while the processor's queue is full.
        processor.process(task);
    }

    /**
     * Wartet, bis alle Prozesse bearbeitet wurden bzw. fehlgeschlagen sind.
     */
    public void waitForProcessingTasks() {
        synchronized (this) {
            // Returns at once when no task is pending. Interrupts do not end the wait.
            while (processingTasks > 0) {
                try {
                    wait();
                } catch (InterruptedException ex) {
                    //do nothing
                }
            }
        }
    }

    /**
     * Liefert die von Tasks geworfenen Ausnahmen.
     *
     * @return Liste von aufgetretenen Ausnahmen
     */
    public Throwable[] getTaskExceptions() {
        return exceptions.toArray(new Throwable[exceptions.size()]);
    }

    /**
     * Liefert zurück, ob Tasks Ausnahmen verursacht hatten.
     *
     * @return <code>true</code>, sofern Ausnahmen aufgetreten sind
     */
    public boolean hasTaskExceptions() {
        return !exceptions.isEmpty();
    }

    /**
     * Gibt Ausnahmen über {@link Throwable#printStackTrace()} auf der Konsole aus.
     */
    public void printTaskExceptions() {
        for (Throwable exception : exceptions) {
            exception.printStackTrace();
        }
    }

    /**
     * Fügt eine geworfene Ausnahme hinzu.
     *
     * @param e von einem Task geworfene Ausnahme
     */
    protected void handleException(Throwable e) {
        // Called from worker threads. The set keeps a given Throwable instance only once.
        exceptions.add(e);
    }

    /**
     * Wird ein Task ausgeführt, vermindert sich die Anzahl der Tasks.
     *
     * @param task Task der gerade abgeschlossen wurde.
     */
    void taskExecuted(Task task) {
        synchronized (this) {
            // Called once per executed task, also after an exception, so the count returns to
            // zero.
            processingTasks--;
            this.notifyAll();
        }
    }

    /**
     * Erzeugt eine ID aus der aktuellen Systemzeit.
     *
     * @return ID
     */
    private static synchronized long createID() {
        // Millisecond time, so two Procedures created in the same millisecond get the same id.
        return System.currentTimeMillis();
    }

    protected long getId() {
        return id;
    }

    /**
     * Id des Prozesses
     */
    private long id;
    /**
     * Tasks deren Bearbeitung hier gesteuert wird
     */
    private volatile int processingTasks = 0;
    /**
     * Verwaltung der von Tasks geworfenen Ausnahmen
     */
    private Set<Throwable> exceptions = new CopyOnWriteArraySet<Throwable>();
    /**
     * Taskprozessor, der die Tasks bearbeitet
     */
    private TaskProcessor processor;


    /**
     * End der Klassendeklaration
     */
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
