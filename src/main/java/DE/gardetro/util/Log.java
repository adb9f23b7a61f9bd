package DE.gardetro.util;

import org.apache.log4j.Logger;

/**
 * Liefert eine Logging-Instanz fuer das sie aufrufende Modul.
 */
public class Log {

    public static final String RCS_REVISION = "$Revision: 200631 $";    
    
	private Log() {}

    /**
     * Liefert für das sie aufrufende Modul eine Log-Instanz.
     * @return Logger als Org.Apache.Log4j.Logger
     */
    public static Logger logger() {
        // All callers share one logger named after this package. Configuration for this package or
        // a parent applies, not per calling class.
        return Logger.getLogger(LOGGER_NAME);
    }

    /**
     * Logger wird hier benannt, anhand des Paketnamens der Log-Klasse.
     * Log4j übernimmt natürlich Vererbungen von übergeordneten Packages.
     */
    private final static String LOGGER_NAME = Log.class.getPackage().getName();
}
