package DE.gardetro.util.logger;

/** JMX-MBean-Interface for logging settings switchable by JMX.
 */
public interface LoggingMBean {
    public void printTestMessages();
    public String [] getLogLevels();
    
    /**
     * category names a logger; newLevel is the level name given as text.
     */
    public void setLog4JLogLevel(String category, String newLevel);

    public void setJDKLogLevel(String category, String newLevel); 
}
