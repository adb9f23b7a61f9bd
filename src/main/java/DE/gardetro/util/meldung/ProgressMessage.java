/*
 * Serializable progress value with a current step, a maximum and an optional message; a maximum of
 * zero or below marks it as text only, which is what the no-argument and message-only constructors
 * produce.
 */
package DE.gardetro.util.meldung;

import java.io.Serializable;


public class ProgressMessage implements Serializable {
    private int current;
    private int max;
    private String message;
    public static final String RCS_REVISION = "$Revision: 260272 $";

    public ProgressMessage() {
        this(0, 0, null);
    }

    public ProgressMessage(int current, int max) {
        this(current, max, null);
    }

    public ProgressMessage(String message) {
        this(0, 0, message);
    }

    public ProgressMessage(int current, int max, String message) {
        setCurrent(current);
        setMax(max);
        setMessage(message);
    }

    /**
     * Example: new ProgressMessage(3, 0) is text only even though current is 3, because only the
     * maximum is checked.
     */
    public boolean isStringOnly() {
        return getMax() <= 0;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getCurrent() {
        return current;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
