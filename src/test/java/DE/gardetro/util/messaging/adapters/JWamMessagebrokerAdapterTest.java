/*
 * Checks JWamMessagebrokerAdapter, which lets JWAM MessageRecipients register on a Messagebroker
 * by message class and an optional clauseObject filter. With asynchronous mode switched off, the
 * lists are checked right after the sends without waiting.
 */
package DE.gardetro.util.messaging.adapters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.messaging.Messagebroker;

import de.jwam.technology.messagebroker.MessageRecipient;
import de.jwam.technology.messagebroker.clauseObject;
import de.jwam.technology.messagebroker.msgObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class JWamMessagebrokerAdapterTest {

   /**
    * A message carrying an amount for the clause to test.
    */
   static class Order extends msgObject {
      final int amount;

      Order(int amount) {
         super(null);
         this.amount = amount;
      }
   }

   static class Big extends clauseObject {
      public boolean isFulfilled() {
         // configureObject supplies the message being tested; the cast holds because the clause is
         // registered only for Order.class. For example, 500 is accepted and 5 is not.
         return ((Order) configureObject()).amount > 100;
      }
   }

   @Test
   void registeredJwamRecipientsReceiveTheMessagesTheirClauseAccepts() {
      Messagebroker broker = new Messagebroker(1);
      try {
         JWamMessagebrokerAdapter adapter = new JWamMessagebrokerAdapter(broker);
         adapter.setAsynchronMode(false);
         List<msgObject> all = Collections.synchronizedList(new ArrayList<msgObject>());
         List<msgObject> big = Collections.synchronizedList(new ArrayList<msgObject>());
         MessageRecipient allOrders = all::add;
         MessageRecipient bigOrders = big::add;
         Big clause = new Big();
         // A null clause registers for every Order; isRegistered tells the two registrations apart
         // by their clause.
         adapter.register(allOrders, Order.class, null);
         adapter.register(bigOrders, Order.class, clause);
         assertTrue(adapter.isRegistered(bigOrders, Order.class, clause));
         assertFalse(adapter.isRegistered(allOrders, Order.class, clause));

         Order small = new Order(5);
         Order large = new Order(500);
         adapter.sendMessage(small, null);
         adapter.sendMessageSynchronously(large, null);
         // A plain msgObject is not an Order, so neither recipient receives it.
         adapter.sendMessage(new msgObject(null), null);
         adapter.unregister(bigOrders, Order.class, clause);
         // After unregistering, Order(900) reaches only allOrders; all ends as small, large,
         // Order(900), three entries, and big stays [large].
         adapter.sendMessage(new Order(900), null);

         assertEquals(List.of(small, large), all.subList(0, 2));
         assertEquals(3, all.size());
         assertEquals(List.of(large), big);
         assertFalse(adapter.isAnyoneRegistered(Order.class, clause));
      } finally {
         broker.dispose();
      }
   }
}
