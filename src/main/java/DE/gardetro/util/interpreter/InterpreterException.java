package DE.gardetro.util.interpreter;

/**
 * <p>Fehler beim Erzeugen eines Interpreters oder beim Setzen der
 * Parameter und Ausfuehren eines Scripts.
 * </p>
 */
public class InterpreterException extends Exception {

    public InterpreterException(String message, Throwable cause) {
        super(message, cause);
    }
}
