/*
 * Connects brokers over TCP with ServerCarrier and ClientCarrier on loopback. It checks topic
 * forwarding, relaying between clients, reconnecting after a server restart, and that crossing
 * synchronous sends do not hang. Every broker comes from broker(), which records it for disposal
 * after each test, registers a collecting recipient on one topic and turns local loopback off. A
 * server shows one ServerCarrierConnection carrier per client, and the tests poll its remote topic
 * filters before sending.
 */
package DE.gardetro.util.messaging.carriers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Messagebroker;
import DE.gardetro.util.messaging.Session;
import DE.gardetro.util.messaging.TopicFilterTable;
import DE.gardetro.util.messaging.topics.SimpleTopic;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SocketCarriersTest {

   /**
    * Brokers created by the current test; with JUnit's default of one instance per test, the list
    * holds only that test's brokers.
    */
   private final List<Messagebroker> brokers = new ArrayList<Messagebroker>();

   @BeforeAll
   static void bindToLoopback() {
      // the setting ServerCarrier binds to (net.BindAddress)
      if (System.getProperty("jboss.bind.address") == null) System.setProperty("jboss.bind.address", "127.0.0.1");
   }

   @AfterEach
   void disposeBrokers() {
      // Disposing after each test shuts down the brokers, so the next test starts without them.
      for (Messagebroker broker : brokers) broker.dispose();
   }

   @Test
   void serverForwardsSubscribedTopicsAndRelaysBetweenClients() throws Exception {
      int port = freePort();
      List<Object> atServer = received(), atA = received(), atB = received();
      Messagebroker server = broker("a", atServer);
      server.add(new ServerCarrier(port));
      Messagebroker clientA = broker("a", atA);
      clientA.add(new ClientCarrier("127.0.0.1", port));
      Messagebroker clientB = broker("b", atB);
      clientB.add(new ClientCarrier("127.0.0.1", port));
      // Both clients are connected and have sent their subscriptions once two connections exist
      // and each has non-empty remote filters.
      waitFor(() -> connections(server).size() == 2 && !remoteFilters(connections(server).get(0)).isEmpty()
         && !remoteFilters(connections(server).get(1)).isEmpty());

      for (Carrier connection : connections(server)) {
         // each connection forwards exactly the topics its client subscribed to
         TopicFilterTable filters = (TopicFilterTable) connection.getMessageFilter();
         // One client subscribed to "a" and the other to "b", so each connection's table accepts
         // exactly one of the two topics.
         assertTrue(filters.accept(new SimpleTopic("a")) != filters.accept(new SimpleTopic("b")));
      }
      assertTrue(syncSession(clientA, "b").sendMessage("from A to b"));
      assertTrue(syncSession(server, "a").sendMessage("from server to a"));
      assertTrue(syncSession(clientB, "a").sendMessage("from B to a"));

      // Trace: A's "b" message is relayed by the server to B only; the server's "a" message
      // reaches A but not the server itself, since local loopback is off; B's "a" message reaches
      // both the server and A.
      assertEquals(List.of("from B to a"), atServer);
      assertEquals(List.of("from server to a", "from B to a"), atA);
      assertEquals(List.of("from A to b"), atB);
   }

   @Test
   void clientReconnectsAndSubscribesAgainAfterServerRestart() throws Exception {
      int port = freePort();
      List<Object> atServer = received(), atClient = received();
      Messagebroker server = broker("up", atServer);
      server.add(new ServerCarrier(port));
      Messagebroker client = broker("down", atClient);
      ClientCarrier carrier = new ClientCarrier("127.0.0.1", port);
      client.add(carrier);
      waitFor(() -> connections(server).size() == 1 && !remoteFilters(connections(server).get(0)).isEmpty());

      server.dispose();
      // The restart begins only after the client has noticed its closed connection.
      waitFor(() -> carrier.connection.isClosed());
      Messagebroker restarted = broker("up", atServer);
      restarted.add(new ServerCarrier(port));

      // A default, non-synchronous send; it is accepted at once and arrives after the client
      // reconnects, so the test polls for it.
      assertTrue(client.createSession("up").sendMessage("after restart"));
      waitFor(() -> atServer.contains("after restart"));
      // The reply on "down" needs the client's subscription on the new server, so the test waits
      // for it first.
      waitFor(() -> connections(restarted).size() == 1 && !remoteFilters(connections(restarted).get(0)).isEmpty());
      assertTrue(syncSession(restarted, "down").sendMessage("reply"));
      assertEquals(List.of("reply"), atClient);
   }

   @Test
   void concurrentSyncSendersDoNotHangTheServer() throws Exception {
      int port = freePort();
      Messagebroker server = broker("chat", received());
      server.add(new ServerCarrier(port));
      Messagebroker clientA = broker("chat", received());
      clientA.add(new ClientCarrier("127.0.0.1", port));
      Messagebroker clientB = broker("chat", received());
      clientB.add(new ClientCarrier("127.0.0.1", port));
      waitFor(() -> connections(server).size() == 2);

      // Three brokers each send three synchronous messages on "chat" at the same time; the run
      // fails if it has not ended after 20 s.
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
         List<Thread> senders = new ArrayList<Thread>();
         for (Messagebroker broker : List.of(server, clientA, clientB)) {
            // default time to live (500 ms): the waits of crossing sync envelopes end with it
            Session session = broker.createSession("chat");
            session.setDeliveryMode(Envelope.DELIVERY_MODE_SYNCHRON);
            senders.add(new Thread(() -> {
               for (int i = 0; i < 3; i++) session.sendMessage("line " + i);
            }));
         }
         for (Thread sender : senders) sender.start();
         for (Thread sender : senders) sender.join();
      });
   }

   /**
    * Local loopback is off, so a broker's own sends never reach its own recipient, and each list
    * shows only what arrived over the network.
    */
   private Messagebroker broker(String topic, List<Object> received) {
      Messagebroker broker = new Messagebroker(3);
      brokers.add(broker);
      broker.register(e -> received.add(e.getMessage()), topic);
      broker.setLocalLoopback(false);
      return broker;
   }

   private static List<Object> received() {
      return Collections.synchronizedList(new ArrayList<Object>());
   }

   private static Session syncSession(Messagebroker broker, String topic) {
      Session session = broker.createSession(topic);
      session.setDeliveryMode(Envelope.DELIVERY_MODE_SYNCHRON);
      session.setTimeToLive(5000);
      return session;
   }

   private static List<Carrier> connections(Messagebroker server) {
      List<Carrier> connections = new ArrayList<Carrier>();
      for (Carrier carrier : server.listCarriers()) {
         if (carrier instanceof ServerCarrierConnection) connections.add(carrier);
      }
      return connections;
   }

   private static TopicFilterTable remoteFilters(Carrier connection) {
      return connection.getRemoteContext().getTopicFilterSet();
   }

   /**
    * Checks the condition before each 10 ms sleep and fails with a message once 5 s have passed.
    */
   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
      for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean();) {
         assertFalse(System.currentTimeMillis() > end, "condition not reached in 5 s");
         Thread.sleep(10);
      }
   }

   private static int freePort() throws IOException {
      // Port 0 lets the system choose a free port; the socket is closed again so the ServerCarrier
      // can bind it.
      try (ServerSocket socket = new ServerSocket(0)) {
         return socket.getLocalPort();
      }
   }
}
