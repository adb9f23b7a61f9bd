/*
 * Runs a server-mode and a client-mode default broker from MessagebrokerFactory in one JVM under
 * the EjbHost extension. It checks that the client broker gets a ClientCarrier and that messages
 * travel both ways. DegProperties is switched to server mode to create the server's broker, then
 * to client mode to create a second default. The test waits until the server sees the client's
 * subscription before sending, and it is skipped when the configured port is already taken.
 */
package DE.gardetro.util.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.ejb.EjbHost;
import DE.gardetro.util.messaging.carriers.ClientCarrier;
import DE.gardetro.util.messaging.carriers.ServerCarrier;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Client mode: the server's host and port come through the RemoteExecutorEJB of the EJB host. */
@ExtendWith(EjbHost.class)
class MessagebrokerFactoryClientModeTest {

   @Test
   void clientModeBrokerConnectsToTheServerNamedThroughRemoteExecutor() throws Exception {
      // A loopback bind address is set only when none is given, so an existing setting is kept.
      if (System.getProperty("jboss.bind.address") == null) System.setProperty("jboss.bind.address", "127.0.0.1");
      DegProperties properties = DegProperties.getInstance();
      int port = Integer.parseInt(properties.getProperty("MessageBroker.Port.Server"));
      // isFree only binds and releases the port; a busy port skips the test instead of failing it.
      Assumptions.assumeTrue(isFree(port), "configured port " + port + " is in use");
      MessagebrokerFactory factory = MessagebrokerFactory.getInstance();
      Messagebroker server = null;
      Messagebroker client = null;
      try {
         // client and server share this JVM: the server's default broker exists before the client asks
         properties.setServer();
         server = factory.getDefaultBroker();
         properties.setClient();
         // In client mode createDefaultBroker replaces the factory's default, so the following
         // getDefaultBroker returns a second broker while server still holds the first.
         factory.createDefaultBroker();
         client = factory.getDefaultBroker();
         assertNotSame(server, client);
         assertTrue(client.listCarriers().stream().anyMatch(c -> c instanceof ClientCarrier));

         List<Object> atServer = Collections.synchronizedList(new ArrayList<Object>());
         List<Object> atClient = Collections.synchronizedList(new ArrayList<Object>());
         server.register(e -> atServer.add(e.getMessage()), "up");
         client.register(e -> atClient.add(e.getMessage()), "down");
         Messagebroker serverBroker = server;
         // The client's "down" registration has arrived once a carrier other than the listening
         // ServerCarrier has a non-empty remote topic filter set; the loop waits up to 5 s for it
         // before the server sends on "down".
         for (long end = System.currentTimeMillis() + 5000; !subscribed(serverBroker);) {
            assertFalse(System.currentTimeMillis() > end, "client not subscribed in 5 s");
            Thread.sleep(10);
         }
         // Both sessions are synchronous with a 5 s time to live, so each receiving list is
         // checked right after sendMessage returns, without polling.
         assertTrue(syncSession(client, "up").sendMessage("to the server"));
         assertTrue(syncSession(server, "down").sendMessage("to the client"));
         assertEquals(List.of("to the server"), atServer);
         assertEquals(List.of("to the client"), atClient);
      } finally {
         if (client != null) client.dispose();
         if (server != null) server.dispose();
         // The factory's default is cleared and client mode restored so later tests in the same
         // JVM start without this broker.
         factory.setDefaultBroker(null);
         properties.setClient();
      }
   }

   /**
    * Returns true for the first non-listening carrier with any remote topic filter, false if there
    * is none.
    */
   private static boolean subscribed(Messagebroker server) {
      for (Carrier carrier : server.listCarriers()) {
         if (!(carrier instanceof ServerCarrier) && !carrier.getRemoteContext().getTopicFilterSet().isEmpty()) return true;
      }
      return false;
   }

   private static Session syncSession(Messagebroker broker, String topic) {
      Session session = broker.createSession(topic);
      session.setDeliveryMode(Envelope.DELIVERY_MODE_SYNCHRON);
      session.setTimeToLive(5000);
      return session;
   }

   /**
    * Binds on the loopback address with the default backlog; try-with-resources closes the socket
    * at once, so the port is free again for the broker.
    */
   private static boolean isFree(int port) {
      try (ServerSocket socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
