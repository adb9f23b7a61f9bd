/*
 * Lazily builds one shared Messagebroker per JVM, choosing a client or a server setup from
 * DegProperties. A client broker first obtains the server's host and port through ServerInfo, then
 * connects a ClientCarrier to them. A server broker opens a ServerCarrier on the configured port
 * and stores its own address in serverInfo, which ServerInfo returns when it runs on the server.
 * getInstance and getDefaultBroker are synchronized, so concurrent first callers create at most
 * one factory and one broker.
 */
package DE.gardetro.util.messaging;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.ejb.RemoteExecutor;
import DE.gardetro.util.messaging.carriers.ClientCarrier;
import DE.gardetro.util.messaging.carriers.ServerCarrier;
import DE.gardetro.util.net.BindAddress;

import java.net.InetAddress;

/**
 * A simple factory class to get the default messagebroker of this JVM. 
 */
public class MessagebrokerFactory {

//////////////////////////////////////////////////////////////////////////////////////////////

   public static synchronized MessagebrokerFactory getInstance() {
      // This is created on the first call; the class lock held by this static synchronized method
      // stops two threads from each making a factory.
      if (instance == null) {
         instance = new MessagebrokerFactory();
      }
      return instance;
   }

   private MessagebrokerFactory() {}

//////////////////////////////////////////////////////////////////////////////////////////////


   public synchronized Messagebroker getDefaultBroker() {
      // The broker is built only once; later calls return the same one, including a broker
      // installed through setDefaultBroker.
      if (defaultBroker == null) {
         createDefaultBroker();
      }
      return defaultBroker;
   }

   synchronized void setDefaultBroker(final Messagebroker messagebroker) {
      defaultBroker = messagebroker;
   }

   /**
    * This method is not synchronized itself; getDefaultBroker calls it while holding the factory
    * lock.
    */
   void createDefaultBroker() {
      if (DegProperties.getInstance().isClient()) {
         createClientBroker();
      } else {
         createServerBroker();
      }
   }

//////////////////////////////////////////////////////////////////////////////////////////////

   private static int getServerPort() {
      // A missing or unparsable property yields the ServerCarrier's default port.
      try {
         return Integer.parseInt( DegProperties.getInstance().getProperty("MessageBroker.Port.Server") );
      } catch(Throwable e) {}

      return ServerCarrier.DEFAULT_PORT;
   }

   private void createClientBroker() {
      // If this remote lookup throws, defaultBroker stays null, so the next getDefaultBroker call
      // tries again.
      serverInfo = ServerInfo.getServerInfo();
      // Two delivery worker threads are used for a client, against six for the server broker
      // below.
      defaultBroker = new Messagebroker(2);
      defaultBroker.add(new ClientCarrier(serverInfo.getHost(), serverInfo.getPort()));
      defaultBroker.setLocalLoopback(true);
   }

   private void createServerBroker() {
      final int serverPort = getServerPort();
      try {
         // If the local address lookup fails, serverInfo is not set here, but the broker is still
         // created.
         // the address the ServerCarrier binds to (jboss.bind.address), else this machine's
         final InetAddress bindAddress = new BindAddress().getAddress();
         // The host is stored as a numeric address string from getHostAddress, not as a host name.
         serverInfo = new ServerInfo((bindAddress != null ? bindAddress : InetAddress.getLocalHost()).getHostAddress(), serverPort);
      } catch(Exception e) {
         e.printStackTrace();
      }
      defaultBroker = new Messagebroker(6);
      defaultBroker.add(new ServerCarrier(serverPort));
      defaultBroker.setLocalLoopback(true);
   }

//////////////////////////////////////////////////////////////////////////////////////////////

   private Messagebroker defaultBroker;
   private ServerInfo serverInfo;
   private static MessagebrokerFactory instance;

   /**
    * Client can use this helper class to get the default broker from the server.
    */
   public static class ServerInfo extends RemoteExecutor {

      public static ServerInfo getServerInfo() {
         // Casts whatever execute returns to ServerInfo; this is the object that doExecuteOnServer
         // produced.
         return (ServerInfo)((new ServerInfo()).execute());
      }

      private ServerInfo() {}
      private ServerInfo(final String host, final int port) {
         this.host = host;
         this.port = port;
      }

      public String getHost() {
         return host;
      }

      public int getPort() {
         return port;
      }

      protected Object doExecuteOnServer() {
         // Creating the broker first matters because serverInfo is set only inside
         // createServerBroker; it can still be null if the address lookup failed.
         MessagebrokerFactory.getInstance().getDefaultBroker(); // implicitly creating the server broker
         return MessagebrokerFactory.getInstance().serverInfo;
      }

      private String host;
      private int port;
   }

//////////////////////////////////////////////////////////////////////////////////////////////

   public static final String MESSAGE_LOGGER_NAME = MessagebrokerFactory.class.getPackage().getName();

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
