package DE.gardetro.allg;

/**
 * Basisklasse der Fehler beim Lesen einer Konfiguration. Ungeprueft, da die
 * Aufrufer fehlende Parameter in der Regel nicht behandeln.
 */
public class KonfigException extends RuntimeException {

    public static final String RCS_REVISION = "$Revision$";

    public KonfigException(String message) {
        super(message);
    }

    public KonfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
