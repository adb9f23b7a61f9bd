/*
 * Checks delivery on a single broker. While a recipient blocks the dispatch, queued envelopes are
 * later delivered by priority and an expired one is dropped. A synchronous send returns only after
 * delivery, and messages on "news" never reach the "sport" recipient.
 */
package DE.gardetro.util.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MessagebrokerTest {

   @Test
   void deliversToRegisteredRecipientsByPriorityAndTimeToLive() throws Exception {
      Messagebroker broker = new Messagebroker(1);
      try {
         List<Object> news = Collections.synchronizedList(new ArrayList<Object>());
         List<Object> sport = Collections.synchronizedList(new ArrayList<Object>());
         CountDownLatch blocking = new CountDownLatch(1);
         CountDownLatch release = new CountDownLatch(1);
         // The recipient for "news" holds the dispatch on "block" until released or for at most 5
         // s, so the next sends pile up in the queue.
         broker.register(e -> {
            if ("block".equals(e.getMessage())) {
               blocking.countDown();
               try {
                  release.await(5, TimeUnit.SECONDS);
               } catch (InterruptedException ex) {
               }
            }
            news.add(e.getMessage());
         }, "news");
         broker.register(e -> sport.add(e.getMessage()), "sport");

         Session session = broker.createSession("news");
         assertTrue(session.sendMessage("block"));
         assertTrue(blocking.await(5, TimeUnit.SECONDS));
         // queued while the dispatcher is busy with "block"
         session.sendMessage("low", Envelope.PRIORITY_LOWEST, 5000);
         session.sendMessage("expired", Envelope.PRIORITY_HIGHEST, 50);
         session.sendMessage("high", Envelope.PRIORITY_HIGHEST, 5000);
         Thread.sleep(150);
         release.countDown();
         // Waits up to 5 s for the three expected deliveries before comparing the order.
         for (long end = System.currentTimeMillis() + 5000; news.size() < 3 && System.currentTimeMillis() < end;) {
            Thread.sleep(10);
         }
         assertEquals(List.of("block", "high", "low"), news);

         session.setDeliveryMode(Envelope.DELIVERY_MODE_SYNCHRON);
         assertTrue(session.sendMessage("sync"));
         // No polling is needed here, since the synchronous sendMessage returned only after "sync"
         // was delivered.
         assertEquals(List.of("block", "high", "low", "sync"), news);
         assertEquals(List.of(), sport);
      } finally {
         broker.dispose();
      }
   }
}
