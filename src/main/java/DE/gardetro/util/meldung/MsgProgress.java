/*
 * Carries the state of a long-running operation as a broker message: a current count, a maximum
 * count, a text, a running flag and an identifier that lets receivers tell several progress
 * streams apart. Both constructors route every value through the setters, and toString lists all
 * five fields.
 */
package DE.gardetro.util.meldung;

import de.jwam.technology.messagebroker.msgObject;

public class MsgProgress extends msgObject {

    private long anzahlIst;
    private long anzahlMax;
    private String text;
    private boolean running;
    private Object identificator;

    public static final String RCS_REVISION = "$Revision: 260272 $";

    /**
     * Text-only form: both counts start at zero, so no ratio can be derived from it.
     */
    public MsgProgress(Object sender, String text, boolean running, Object id) {

        this(sender, text, 0, 0, running, id);
    }

    /**
     * The parameter order is maximum before current, so callers must not swap them; the setters
     * each only assign a field, so the order of the calls below does not matter.
     */
    public MsgProgress(Object sender, String text, long anzahlMax, long anzahlIst, boolean running, Object id) {

        super(sender);

        setText(text);
        setAnzahlIst(anzahlIst);
        setAnzahlMax(anzahlMax);
        setRunning(running);
        setIdentificator(id);
    }

    public String toString() {
        return ("MsgProgress [" + attributesToString() + "]");
    }

    protected String attributesToString() {

        String attributes =
                "anzahlIst=" + anzahlIst +
                        ", anzahlMax=" + anzahlMax +
                        ", text=" + text +
                        ", running=" + running +
                        ", identificator=" + identificator;

        return attributes;
    }

    public long getAnzahlIst() {
        return anzahlIst;
    }

    public long getAnzahlMax() {
        return anzahlMax;
    }

    public void setAnzahlIst(long anzahlIst) {
        this.anzahlIst = anzahlIst;
    }

    public void setAnzahlMax(long anzahlMax) {
        this.anzahlMax = anzahlMax;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setIdentificator(Object identificator) {
        this.identificator = identificator;
    }

    public Object getIdentificator() {
        return (identificator);
    }
}
