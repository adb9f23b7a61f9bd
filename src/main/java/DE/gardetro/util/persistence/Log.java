/*
 * Supplies the log4j logger named after this package, which is shared by all persistence classes.
 */
package DE.gardetro.util.persistence;

import org.apache.log4j.Logger;

public class Log {

    private Log() {
    }

    public static Logger logger() {
        return Logger.getLogger(LOGGER_NAME);
    }

    private static final String LOGGER_NAME = Log.class.getPackage().getName();

    public static final String RCS_REVISION = "$Revision: 200631 $";
}
