/*
 * Configures log4j once per process from property sources chosen by whether the runtime is a
 * server or a client, and manages redirection of System.out and System.err. configureLogSystem()
 * gathers log4j-prefixed keys into one Properties object, and that step also picks the stream
 * action stored in initRunnable. configureLogSystem(Properties) passes the keys through
 * ServiceLoader adapters, applies them, then runs that action. The static isConfigured flag blocks
 * repeat configuration until resetConfiguration() clears it and restores the saved streams.
 */
package DE.gardetro.util.logger;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamSourceNotFoundException;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.jarinit.InitProvider;

import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;

/**
 * Fabrik für den Log4J Logger
 */

public class Log4JLogger {

    /**
     * Liefert den Log4J Logger.
     * @param aName Loggername
     * @return Log4J Logger
     */
    public static Logger logger(String aName) {
		return Logger.getLogger(aName);
    }
    /**
     * Initialisiert das Logsystem.
     * (Log4J)
     */
    public static void configureLogSystem() {
		if (isConfigured) return; // Only one start
		// Building the properties also sets initRunnable and the MDC name as side effects, so it
		// has to happen before the overload runs the action.
		Properties log4JProperties = getLog4JPropertyObject();
		configureLogSystem(log4JProperties);
    }

    public static void configureForTestsystem() {
		// This path never sets isConfigured, so a later configureLogSystem() call still applies
		// the full configuration.
		if (isConfigured) return; // Only one start
		Properties p = getTestConfiguration();
		PropertyConfigurator.configure(p);
    }

    public static Properties getTestConfiguration() {
		Properties p = new Properties();
	    p.setProperty("log4j.rootCategory", "INFO, Console");
	    p.setProperty("log4j.appender.Console", "org.apache.log4j.ConsoleAppender");
	    p.setProperty("log4j.appender.Console.layout", "org.apache.log4j.PatternLayout");
	    p.setProperty("log4j.appender.Console.layout.ConversionPattern", "%d{dd.MM. HH:mm:ss}[%c{1}] %m%n");
	    return p;
    }

    /**
     * Zum initialisieren des Logsystems.
     * Ist props null, wird nichts konfiguriert; isConfigured wird in jedem Fall gesetzt.
     * @param props die zu verwendenden Properties
     */
    public static synchronized void configureLogSystem(Properties props) {
        if (isConfigured) return; // Only one start
        if (props != null) {
            // Call custom configuration modifiers
            ServiceLoader<ILog4jConfigurationAdapter> configurationAdapters = ServiceLoader.load(ILog4jConfigurationAdapter.class);
            // Adapters are chained: each receives the Properties returned by the one before, so
            // the last adapter's result is what gets applied.
            for (ILog4jConfigurationAdapter configurationAdapter: configurationAdapters){
            	props = configurationAdapter.enrich(props);
            }

            PropertyConfigurator.configure(props);
        
        	// Runs only after log4j is configured, so a redirect to the STDOUT/STDERR loggers
        	// finds its appenders already in place.
        	if (initRunnable != null) 
        		initRunnable.run();
        }
            
		// Set even when props is null, so a null call still blocks any later configuration.
		isConfigured = true;
	}

    /**
     * Setzt die Konfiguration zurück und stellt System.out/err wieder her.
     */
    public static void resetConfiguration() {
    	isConfigured = false;
		// Only puts back streams that LOGGING_SYSTEM saved; the log4j appenders stay as they were.
		DEFAULT_SYSTEM.run();
    }
	
    private static void collectLog4jPropertiesFrom(Konfig k, Properties log4JProperties)
    {
        Iterator i = k.getKeySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
			// Only keys starting with log4j are copied, e.g. log4j.rootCategory is kept and
			// servername is skipped; an existing key is overwritten.
			if (key.startsWith("log4j"))
                log4JProperties.setProperty(key, k.getParam(key));
        }
    }
    
    private static void configForServer(Properties log4JProperties) {
        assert log4JProperties != null : "log4JProperties not null";
        initRunnable = initSystemOutErr();
        // Sources are merged in this order and later ones overwrite equal keys, so
        // config.log4j_custom wins over config.log4j_server, which wins over InitProvider entries.
        configForServerByInitprovider(log4JProperties);
        configForServerByLog4j(log4JProperties);
        configForServerByCustom(log4JProperties);
		try {
			// A missing server name is only printed; configuration continues without the MDC
			// value.
			Konfig k = KonfigFactory.getKonfig("deg");
			MDC.put("servername",k.getParam("servername"));
		} catch (Exception e){
			e.printStackTrace(); // wird aber noch funktionieren...
		}
    }
    
    private static void configForServerByInitprovider(Properties log4jProperties) {
        // Each value registered under log4j is read as a configuration name; a failing one is
        // printed and the rest are still merged.
        Set<String> log4jConfigs = InitProvider.getInstance().getValues("log4j");
        for (Iterator<String> i = log4jConfigs.iterator();i.hasNext();) {
            try {
            	String prop = i.next();
            	log4jProperties.putAll(readLog4jProperties(prop));
            } catch(Exception e){
            	e.printStackTrace(); // wird weiter funktionieren
            }
        }
    }
    
    private static void configForServerByCustom(Properties log4jProperties){
        try {
        	log4jProperties.putAll(readLog4jProperties("config.log4j_custom"));        		
        } catch(Exception e){
        	e.printStackTrace(); // wird weiter funktionieren
        }
    }

    private static void configForServerByLog4j(Properties log4jProperties) {
    	try {
			 Konfig k = KonfigFactory.getKonfig("config.log4j_server");
			 collectLog4jPropertiesFrom(k,log4jProperties);
		} catch (ParamSourceNotFoundException e) {
			System.out.println("log4j_server.properties nicht vorhanden" +
					" in config-Verzeichnis!");
		}
    }
    
    private static Properties readLog4jProperties(String configName){
    	Properties currentLog4jProperties = new Properties();
    	Konfig k = KonfigFactory.getKonfig(configName);
		collectLog4jPropertiesFrom(k,currentLog4jProperties);
		// Exceptions from KonfigFactory are not caught here; the callers catch them per source.
		if (Logger.getLogger(Log4JLogger.class).isDebugEnabled())
			Logger.getLogger(Log4JLogger.class).debug("log4j " + configName + " = " + currentLog4jProperties);
		return currentLog4jProperties;
    }

    private static void configForClient(Properties log4JProperties) {
		assert log4JProperties != null : "log4JProperties not null";
		 try {
	            Konfig k = KonfigFactory.getKonfig("config.log4j_client");
	            collectLog4jPropertiesFrom(k,log4JProperties);

	            Konfig k2 = KonfigFactory.getKonfig("DE.gardetro.util.measurement.log4j_statistic");
	            collectLog4jPropertiesFrom(k2,log4JProperties);

	            // Reached only when both sources load, so a missing one leaves System.out/err
	            // unredirected.
	            initRunnable = initSystemOutErrLogging();
         } catch (ParamSourceNotFoundException e) {
            e.printStackTrace(); 
         }
		try {
			// A failing host-name lookup is printed and does not stop configuration.
			MDC.put("clientname", InetAddress.getLocalHost().getHostName());
		} catch (Exception e){
			e.printStackTrace();
		}
    }
    
    private static Runnable initSystemOutErrLogging() {
		return LOGGING_SYSTEM;
	}
	private static Runnable initSystemOutErr() {
		return DEFAULT_SYSTEM;
	}

	private static Properties getLog4JPropertyObject() {
		Properties log4JProperties = new Properties();
		if (DegProperties.getInstance().isServer())
		    configForServer(log4JProperties);
        else configForClient(log4JProperties);
		return log4JProperties;
	}

	
	/**
	 * Static guard shared by configureLogSystem, configureForTestsystem and resetConfiguration.
	 */
	private static boolean isConfigured = false;
    public static final String RCS_REVISION = "$Revision: 455557 $";

    /**
     * Null until a property source picks DEFAULT_SYSTEM (server) or LOGGING_SYSTEM (client).
     */
    private static Runnable initRunnable = null; 
	private static final Runnable DEFAULT_SYSTEM = new Runnable() {
		public void run() {
			// Each stream is flushed before being replaced, then its saved copy is cleared, so a
			// second run does nothing.
			if (out != null) {
				System.out.flush();
				System.setOut(out);
				out = null;
			}
			if (err != null) {
				System.err.flush();
				System.setErr(err);
				err = null;
			}		
		}
	};
	/**
	 * Hold the original console streams while redirection is active; null otherwise.
	 */
	private static PrintStream out = null;
	private static PrintStream err = null;
	private static final Runnable LOGGING_SYSTEM = new Runnable() {
		public void run() {
            Logger logger = Logger.getLogger("STDOUT");
            // The original streams are saved before the LoggerStreams are installed, so
            // DEFAULT_SYSTEM can restore them.
            out = System.out;
            System.setOut(new LoggerStream(logger, Level.INFO, out, true));
            logger = Logger.getLogger("STDERR");
            err = System.err;
            System.setErr(new LoggerStream(logger, Level.ERROR, err, true));
		}
	};
}
