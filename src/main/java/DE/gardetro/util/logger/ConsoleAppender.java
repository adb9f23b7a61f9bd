package DE.gardetro.util.logger;

import java.io.PrintStream;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A LoggAppenderr that writes the logging events to the original Console streams
 * and redirects System.out/err to the logger.
 * <p>
 * To activate this Appender you may also add the following config Items: 
 	<br><code>
 	log4j.appender.CONSOLE=DE.gardetro.util.logger.ConsoleAppender
	log4j.appender.CONSOLE.layout=org.apache.log4j.PatternLayout
	log4j.appender.CONSOLE.layout.ConversionPattern=%-7p[%c{2}] %m%n 
 * <br></code>
 */
public class ConsoleAppender extends AppenderSkeleton {
    
    /** The Logger. */
    private Logger logger;
    /**
     * Captured when the appender is created, before activateOptions redirects System.out/err, so
     * append and close use the streams that were in place before the redirect.
     */
    private PrintStream out = System.out;
    private PrintStream err = System.err;
    
	public static final String RCS_REVISION = "$Revision: 260272 $";

	@Override
    public void activateOptions() {
		super.activateOptions();
		logger = Logger.getLogger("DE.gardetro");
		// From here on, System.out output goes into the logger at INFO and System.err output at
		// ERROR. The original streams are handed along.
		System.setOut(new LoggerStream(logger, Level.INFO, out));
		System.setErr(new LoggerStream(logger, Level.ERROR, err));
	}
   public boolean requiresLayout() {
        return true;
    }
    /**
     * Restores the original System.out/err.
     */
    public synchronized void close() {
      closed = true;
      // Both fields are nulled after restoring, so a second close leaves System.out/err untouched.
      if (out != null) System.setOut(out);
      out = null;
      if (err != null) System.setErr(err);
      err = null;
    }
    protected void append(LoggingEvent event) {
	    String msg = this.layout.format(event);   
	    // positive if current is same or higher than the check 
	    boolean greaterOrEqualThenErrorLevel = event.getLevel().isGreaterOrEqual(Level.ERROR);
		// ERROR and above go to the original err stream, everything else to out.
		if (greaterOrEqualThenErrorLevel)           
		    err.print(msg);
		else out.print(msg);

		// When the layout does not render the throwable, each stack trace line is printed here
		// with a line separator, to the same stream as the message.
		if (this.layout.ignoresThrowable()) {
		    String[] s = event.getThrowableStrRep();
		    if (s != null) {
			int len = s.length;
			for(int i=0; i<len;i++) {
				if (greaterOrEqualThenErrorLevel) {
				    err.print(s[i]);
				    err.print(Layout.LINE_SEP);
				} else {
				    out.print(s[i]);
				    out.print(Layout.LINE_SEP);
				}
			}
		    }
		}
	}
}
