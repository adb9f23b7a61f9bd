package DE.gardetro.util.messaging;

import org.apache.log4j.Logger;

/**
 * A simple factory class to get the default logger for this package. 
 */
public class Log {

   private Log() {}

   public static Logger logger() {
      return Logger.getLogger(LOGGER_NAME);
   }

   /**
    * The package name is the logger category, so all classes of this package log to one category.
    */
   private static final String LOGGER_NAME = Log.class.getPackage().getName();

   public static final String RCS_REVISION = "$Revision: 238522 $";
}
