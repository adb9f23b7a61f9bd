/*
 * Checks that in server mode the factory's default broker is one shared instance with a
 * ServerCarrier on the configured port, and that ServerInfo reports that port. A separate broker
 * connected through a ClientCarrier delivers to it synchronously. Registering and then
 * unregistering a recipient on the client is followed on the server side, where the test waits for
 * the connection's remote filters to become non-empty and then empty again.
 */
package DE.gardetro.util.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegProperties;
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

class MessagebrokerFactoryTest {

   @Test
   void serverModeBrokerListensOnTheConfiguredPort() throws Exception {
      if (System.getProperty("jboss.bind.address") == null) System.setProperty("jboss.bind.address", "127.0.0.1");
      DegProperties properties = DegProperties.getInstance();
      int port = Integer.parseInt(properties.getProperty("MessageBroker.Port.Server"));
      Assumptions.assumeTrue(isFree(port), "configured port " + port + " is in use");
      MessagebrokerFactory factory = MessagebrokerFactory.getInstance();
      // The client broker is created before server mode is set and gets its carrier by hand from
      // ServerInfo.
      Messagebroker client = new Messagebroker(1);
      properties.setServer();
      try {
         Messagebroker broker = factory.getDefaultBroker();
         assertSame(broker, factory.getDefaultBroker());
         assertTrue(broker.listCarriers().stream().anyMatch(c -> c instanceof ServerCarrier));
         // what a client is told through RemoteExecutor
         MessagebrokerFactory.ServerInfo info = MessagebrokerFactory.ServerInfo.getServerInfo();
         assertEquals(port, info.getPort());

         List<Object> received = Collections.synchronizedList(new ArrayList<Object>());
         broker.register(e -> received.add(e.getMessage()), "factory");
         client.add(new ClientCarrier(info.getHost(), info.getPort()));
         Session session = client.createSession("factory");
         session.setDeliveryMode(Envelope.DELIVERY_MODE_SYNCHRON);
         // Synchronous delivery: once sendMessage returns true, "hello" is already in the received
         // list.
         assertTrue(session.sendMessage("hello"));
         assertEquals(List.of("hello"), received);

         // the server's connection follows the client's filters, also when a recipient leaves them all
         Recipient recipient = e -> {};
         client.register(recipient, "u");
         // Waits until some connection carries the client's filter for "u".
         assertTrue(awaitRemoteFiltersEmpty(broker, false));
         client.unregister(recipient);
         // After unregistering the only recipient on the client, every connection's filters must
         // become empty again.
         assertTrue(awaitRemoteFiltersEmpty(broker, true));
      } finally {
         client.dispose();
         // The default broker is fetched again here because the local broker variable lives only
         // inside the try block.
         factory.getDefaultBroker().dispose();
         factory.setDefaultBroker(null);
         properties.resetCSMode();
      }
   }

   /**
    * Polls every 10 ms for up to 5 s; allMatch is true when every carrier is either the
    * ServerCarrier or has no remote filters. It returns true as soon as that equals empty, or
    * false on timeout. With no connections at all, allMatch is true, so empty=true returns at
    * once.
    */
   private static boolean awaitRemoteFiltersEmpty(Messagebroker server, boolean empty) throws InterruptedException {
      for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
         if (server.listCarriers().stream().allMatch(c -> c instanceof ServerCarrier
               || c.getRemoteContext().getTopicFilterSet().isEmpty()) == empty) return true;
      }
      return false;
   }

   private static boolean isFree(int port) {
      try (ServerSocket socket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress())) {
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
