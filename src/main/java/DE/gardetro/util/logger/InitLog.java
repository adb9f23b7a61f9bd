package DE.gardetro.util.logger;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.jarinit.JarLog;

import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Die Logging-Initialisierungsklasse bezieht Konfigurationsinformationen von 
 * einer zentralen property-Quelle und 
 * initialisiert das Logging.
 */
public class InitLog {
	protected Konfig konfig;

	public static final String RCS_REVISION = "$Revision: 393195 $";


	/**
	 * Configures log4j before logging the start message. Log4JLogger skips repeat configuration,
	 * so a second call only logs the message again.
	 */
	public void initLogSystem() {
		Log4JLogger.configureLogSystem();
		logger().info(getKonfig().getParam("Logging.Info.Start"));
	}
	/**
	 * Produce a log entry for every jar-file in the class path.
	 * Useful to identify wherefrom every library can be found.
	 * Use it once at the Beginning of your startup-process.
	 */
	public void logJarFileVersion() {
		JarLog.logJarFileVersion();
	}
	
	/** Logs the Manifest entries of a specific JAR */
	public void logJar(URL url) {
		JarLog.logJar(url);
	}
	
	private static Logger logger() {
		return Logger.getLogger(InitLog.class.getName());
	}
	
	/**
	 * The message bundle is loaded on first use and kept for later calls.
	 */
	private Konfig getKonfig() {
        if (konfig == null) 
            konfig = KonfigFactory.getKonfig("DE.gardetro.util.logger.Messages");
	    return konfig;
	}
}
