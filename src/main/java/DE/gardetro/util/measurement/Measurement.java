package DE.gardetro.util.measurement;

/**
 * Eine Messung: Id, Id der uebergeordneten Messung, Kontext, gemessenes Objekt,
 * Thread, Beginn und Ende.
 */
public class Measurement {

    public static final String RCS_REVISION = "$Revision$";

    private final long id;
    private Long parent;
    private final String context;
    private final String subject;
    private final String threadName;
    private final long start;
    private long end = -1;

    public Measurement(long id, Long parent, String context, Object subject) {
        this.id = id;
        this.parent = parent;
        this.context = context;
        this.subject = subject == null ? null : subject.getClass().getName();
        this.threadName = Thread.currentThread().getName();
        this.start = System.currentTimeMillis();
    }

    public long getId() {
        return id;
    }

    public Long getParent() {
        return parent;
    }

    /**
     * Setzt die uebergeordnete Messung, z.B. die des Threads, der diesen Thread erzeugt hat.
     * @param parent Id der uebergeordneten Messung oder null
     */
    public void setParent(Long parent) {
        this.parent = parent;
    }

    public String getContext() {
        return context;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * @return Dauer in ms; -1, solange die Messung laeuft
     */
    public long getDuration() {
        return end < 0 ? -1 : end - start;
    }

    /**
     * Eine Zeile der Statistik: id;parent;kontext;objekt;thread;beginn;dauer
     */
    public String toString() {
        return id + ";" + (parent == null ? "" : parent.toString()) + ";" + context + ";"
            + (subject == null ? "" : subject) + ";" + threadName + ";" + start + ";" + getDuration();
    }
}
