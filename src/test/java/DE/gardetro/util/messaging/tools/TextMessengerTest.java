/*
 * Drives TextMessenger instances by feeding them typed lines through a replaced System.in and by
 * counting what they print into one captured System.out buffer. Each messenger is made through
 * messenger() so that teardown can dispose their brokers in reverse order of creation. The first
 * test connects two client messengers to a third that runs a server on a free loopback port, and
 * the second joins two messengers to a group. The console streams and the logger level are put
 * back after each test, because every test swaps System.in once per typed batch.
 */
package DE.gardetro.util.messaging.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.messaging.Carrier;
import DE.gardetro.util.messaging.Log;
import DE.gardetro.util.messaging.carriers.JavaGroupsCarrier;
import DE.gardetro.util.messaging.carriers.ServerCarrier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TextMessengerTest {

   /**
    * Kept in creation order so that teardown can reverse it and dispose the brokers.
    */
   private final List<TextMessenger> messengers = new ArrayList<TextMessenger>();
   /**
    * Shared by all messengers of a test, so count() sees the output of every one of them together.
    */
   private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
   private PrintStream console;
   private InputStream keyboard;

   @BeforeAll
   static void bindToLoopback() {
      // the setting ServerCarrier binds to (net.BindAddress)
      if (System.getProperty("jboss.bind.address") == null) System.setProperty("jboss.bind.address", "127.0.0.1");
   }

   @BeforeEach
   void captureConsole() {
      // Saved before any replacement, so that teardown can restore the real streams after type()
      // has swapped System.in several times.
      console = System.out;
      keyboard = System.in;
      // Autoflush makes each printed line reach the buffer before count() reads it.
      System.setOut(new PrintStream(printed, true));
   }

   @AfterEach
   void stopMessengers() {
      // the last one joined first leaves first
      Collections.reverse(messengers);
      for (TextMessenger messenger : messengers) messenger.broker.dispose();
      System.setOut(console);
      System.setIn(keyboard);
      // The -loglevel command changes the logger's level, and a null level makes log4j take the
      // level from the parent logger again.
      Log.logger().setLevel(null);
   }

   @Test
   void linesTypedOnTheTopicReachTheOtherMessengersOverTheServer() throws Exception {
      // Chosen before the server starts, so that both clients can be given the same port number in
      // their -connect lines.
      int port = freePort();
      TextMessenger server = messenger("chat");
      TextMessenger one = messenger("chat");
      TextMessenger two = messenger("chat");
      // The assertion at the end of the test expects the level to be WARN after this command.
      type(server, "-runServer " + port, "-loglevel 2");
      type(one, "-connect server 127.0.0.1:" + port);
      type(two, "-connect server 127.0.0.1:" + port);
      // Lines typed before both clients have subscribed to a topic could miss them, so the test
      // waits until the server sees two subscribed connections.
      waitFor(() -> subscribedConnections(server) == 2);

      type(one, "hello from one", "more from one");
      type(two, "hello from two", "more from two");
      type(server, "hello from server", "more from server", "-info", "-help", "-stopServer");

      for (String line : List.of("hello from one", "more from one", "hello from two", "more from two",
                                 "hello from server", "more from server")) {
         // Exactly two: with three messengers, each line is printed with a leading "<" by the
         // other two and not by its sender.
         assertEquals(2, count("<" + line + System.lineSeparator()), line);
      }
      assertTrue(count("Server (to Client) Carrier [Host=") >= 3, "-info lists the server and its connections");
      assertEquals(1, count("Available Commands:"));
      assertEquals(Level.WARN, Log.logger().getLevel());
      // After -stopServer, no listening ServerCarrier may remain among the server messenger's
      // carriers.
      for (Carrier carrier : server.broker.listCarriers()) assertFalse(carrier instanceof ServerCarrier);
   }

   @Test
   void groupMembersExchangeLines() throws Exception {
      // The nanoTime suffix gives each run its own group name, so that only these two messengers
      // join it.
      String group = "TextMessengerTest-" + System.nanoTime();
      TextMessenger first = messenger("chat");
      TextMessenger second = messenger("chat");
      type(first, "-connect group " + group);
      type(second, "-connect group " + group);
      // Assumes the first carrier of the first messenger is the group carrier, and waits until its
      // view lists both members.
      waitFor(() -> ((JavaGroupsCarrier) first.broker.listCarriers().get(0)).getView().getMembers().size() == 2);

      type(first, "hello group");
      type(second, "hello back");

      // Only the other member prints each line, so each one appears once.
      assertEquals(1, count("<hello group" + System.lineSeparator()));
      assertEquals(1, count("<hello back" + System.lineSeparator()));
   }

   private TextMessenger messenger(String topic) {
      TextMessenger messenger = new TextMessenger(topic);
      messengers.add(messenger);
      return messenger;
   }

   /** Runs the messenger on the typed lines; it returns at their end. */
   private static void type(TextMessenger messenger, String... lines) {
      // The lines are joined with a newline and given a trailing newline so that the last one is
      // terminated. System.in must be replaced before run(), because run() reads from it.
      System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes()));
      messenger.run();
   }

   private static int subscribedConnections(TextMessenger server) {
      int subscribed = 0;
      for (Carrier carrier : server.broker.listCarriers()) {
         // Counts the accepted connections (every carrier except the listening one) whose remote
         // side has subscribed to at least one topic.
         if (!(carrier instanceof ServerCarrier) && !carrier.getRemoteContext().getTopicFilterSet().isEmpty()) subscribed++;
      }
      return subscribed;
   }

   private int count(String text) {
      String all = printed.toString();
      int n = 0;
      // Searching again from i + 1 counts overlapping matches: "aa" is found twice in "aaa".
      for (int i = all.indexOf(text); i >= 0; i = all.indexOf(text, i + 1)) n++;
      return n;
   }

   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
      // Polls every 10 ms and fails once 5000 ms have passed without the condition becoming true.
      for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean();) {
         assertFalse(System.currentTimeMillis() > end, "condition not reached in 5 s");
         Thread.sleep(10);
      }
   }

   private static int freePort() throws IOException {
      // Port 0 lets the system pick a free port. The socket is closed when the method returns, so
      // that the server messenger can bind the same number.
      try (ServerSocket socket = new ServerSocket(0)) {
         return socket.getLocalPort();
      }
   }
}
