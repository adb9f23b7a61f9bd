package DE.gardetro.util.logger;

import java.util.Properties;

/** Used to fill or alter the Log4j-Properties-Object (mean properties for logger appender...).
 * Implementations are loaded via ServiceLoader.
 */
public interface ILog4jConfigurationAdapter {

	/**
	 * The returned Properties is passed to the next adapter, and the last result goes to
	 * PropertyConfigurator.
	 */
	Properties enrich(Properties log4jConfig);
}
