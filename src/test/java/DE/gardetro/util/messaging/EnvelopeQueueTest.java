/*
 * Checks that replaceFirstAndRemoveRest on an EnvelopeQueue marks the replaced synchronous
 * envelope as skipped and leaves the new envelope as the one get returns.
 */
package DE.gardetro.util.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnvelopeQueueTest {

   @Test
   void replacedEnvelopeIsMarkedSkippedSoItsSyncSenderWakesUp() throws Exception {
      // The broker only supplies the session the envelopes need, and it is disposed in finally.
      Messagebroker broker = new Messagebroker(1);
      try {
         Session session = broker.createSession("news");
         EnvelopeQueue queue = new EnvelopeQueue();
         Envelope first = new Envelope("first", session, 2, Envelope.DELIVERY_MODE_SYNCHRON, 5000, false);
         queue.put(first);

         assertTrue(queue.replaceFirstAndRemoveRest(new Envelope("second", session, 2, Envelope.DELIVERY_MODE_SYNCHRON, 5000, false)));
         assertEquals(Envelope.STATE_SKIPPED, first.getState());
         assertEquals("second", queue.get().getMessage());
      } finally {
         broker.dispose();
      }
   }
}
