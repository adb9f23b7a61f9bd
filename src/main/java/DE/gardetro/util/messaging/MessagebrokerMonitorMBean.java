package DE.gardetro.util.messaging;

/**
 * @see DE.gardetro.util.messaging.MessagebrokerMonitor
 */
public interface MessagebrokerMonitorMBean {

   /**
    * Lists all registered receivers separated by newline characters.
    */
   public abstract String listRegisteredClients();

   /**
    * Returns the number of registered receivers.
    */
   public abstract int getRegisteredClientsCount();

   /**
    * Lists all registered receivers separated by newline characters.
    */
   public abstract String listRegisteredClientsAsText();

   /**
    * Starts writing all registrations to the client log file.
    */
   void startLogging();

   /**
    * Stops writing all registrations to the client log file.
    */
   void stopLogging();

   /**
    * Returns the state of the remote registration logging.
    */
   boolean isLogging();
}
