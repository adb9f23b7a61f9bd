package DE.gardetro.util.logger;

import DE.gardetro.allg.KonfigFactory;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A LoggAppenderr that writes the logging events to a logging frame
 * instead of the default System.out/err.
 * <p>
 * To activate this Appender you may also add the following config Items: 
 	<br><code>
 	log4j.appender.Frame=DE.gardetro.util.logger.FrameAppender
	log4j.appender.Frame.layout=org.apache.log4j.PatternLayout
	log4j.appender.Frame.layout.ConversionPattern=%-7p[%c{2}] %m%n 
 * <br></code>
 */
public class FrameAppender extends AppenderSkeleton {
   
    /** The Frame. */
    private LogFrame frame;
    
	public static final String RCS_REVISION = "$Revision: 260272 $";

    public boolean requiresLayout() {
        return true;
    }
    /**
     * Closes the Frame.
     */
    public void close() {
	    // A frame that was never opened is not created here.
	    if (frame != null)
	        frame.dispose();
    }
    protected void append(LoggingEvent event) {
	    String msg = this.layout.format(event);
	    getFrame().appendText(msg);
    }
    /**
     * Creates and opens the frame on first use. A frame the user has hidden is shown again on
     * every later call, so each event brings it back.
     */
    private LogFrame getFrame() {
	    if (frame == null) {
		    frame = new LogFrame(KonfigFactory.getKonfig("DE.gardetro.util.logger.Messages").getParam("FrameAppender.Logframe.Titel"));
	        frame.open();
	    }
	    if (!frame.isVisible())
	        frame.show();
	    return frame;
	}
}
