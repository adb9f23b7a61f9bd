package DE.gardetro.util.ausfuehrer;

import org.apache.log4j.Logger;

/**
 * Log Helper fuer Ausfuehrungen.
 * 
 */
public class Log {
    public static final String RCS_REVISION = "$Revision: 200631 $";

    private Log() {
        // Hilfsklasse nicht instanziieren
    }

    /**
     * Abfrage des Loggers dieses Pakets.
     * 
     * @return Logger des Pakets.
     */
    public static Logger logger() {
        // Looked up on every call.
        return Logger.getLogger(LOGGER_NAME);
    }

    /**
     * Logger name is this package's name, so one log setting controls all Ausfuehrer debug output.
     */
    private static final String LOGGER_NAME = Log.class.getPackage().getName();
}
