package DE.gardetro.allg.konfig;

import org.apache.log4j.Logger;

/**
 * Liefert eine Logging-Instanz fuer das sie aufrufende Modul.
 */
public class Log {

    public static final String RCS_REVISION = "$Revision$";

    private Log() {}

    /**
     * Liefert für das sie aufrufende Modul eine Log-Instanz.
     * @return Logger als Org.Apache.Log4j.Logger
     */
    public static Logger logger() {
        return Logger.getLogger(LOGGER_NAME);
    }

    /**
     * Logger wird hier benannt, anhand des Paketnamens der Log-Klasse.
     */
    private final static String LOGGER_NAME = Log.class.getPackage().getName();
}
