package DE.gardetro.util.messaging;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Buffer for storing message objects.
 */
class EnvelopeQueue {

   /**
    * This list is also the monitor for producers and consumers. All access to it happens inside
    * synchronized(items).
    */
   private final LinkedList<Envelope> items = new LinkedList<Envelope>();
   private volatile int limit;
   /**
    * This default is always overwritten by the constructors through setWeight.
    */
   private int weight = 100;
   private volatile int age = 0;

   public static final String RCS_REVISION = "$Revision: 260272 $";

   public EnvelopeQueue() {
      this(20);
   }

   public EnvelopeQueue(int limit) {
      this(limit, 1);
   }

   public EnvelopeQueue(int limit, int weight) {
      setLimit(limit);
      setWeight(weight);
   }

   /**
    * Checks whether or not the queue is currently empty.
    * 
    * @return  <code>true</code> if the queue is currently empty, otherwise <code>false</code>.
    */
   public boolean isEmpty() {
      synchronized(items) {
         return items.isEmpty();
      }
   }

   /**
    * Gets the current size of the queue.
    * 
    * @return the number of stored messages
    */
   public int size() {
      synchronized(items) {
         return items.size();
      }
   }

   /**
    * Puts an item in the queue.  If the queue is full it will be wait for room. If no room
    * if found until the time to live of the envelope reached an exception will thrown.
    *
    * @param   envelope  the envelope to store
    * @exception   InterruptedException
    */
   public void put(Envelope envelope) throws InterruptedException {
      // The time to live is also the longest time put() waits for room.
      final long deadline = System.currentTimeMillis() + envelope.getTimeToLive();

      synchronized(items) {
         // Blocks while the queue is full. get(), replaceFirstAndRemoveRest and notifyAll on
         // removal wake it.
         while (items.size() == limit) {
            final long w = deadline - System.currentTimeMillis();
            // A timeout is reported as InterruptedException. Real interrupts during the wait are
            // swallowed and the loop retries.
            if (w <= 0) throw new InterruptedException("Timeout");

            try {
               items.wait(w);
            } catch (InterruptedException e) {}
         }

         items.add(envelope);
         items.notifyAll();
      }
   }

   /**
    * Replaces the fist occurence of an envelope with the same session in the queue with the
    * new one and removes all other occurrences. Waiting threads are notified afterwards.
    *
    * @param   envelope  the envelope to store
    * @return  <code>true</code> if an envelope of the same session was found in the queue,
    *          <code>false</code> if not.
    */
   public boolean replaceFirstAndRemoveRest(Envelope envelope) {
      synchronized(items) {
         boolean replaced = false;

         for (ListIterator<Envelope> it = items.listIterator(); it.hasNext();) {
            Envelope next = it.next();

            // Sessions are compared by identity here, while removePrevious uses equals().
            if (envelope.session != null && next.session == envelope.session) {
               next.setState(Envelope.STATE_SKIPPED);
               if (!replaced) {
                  it.set(envelope);
                  replaced = true;

               } else {
                  it.remove();
               } 
            }
         } // for

         // Notifies even when nothing matched; removed entries may free room for a blocked put().
         items.notifyAll();

         return replaced;
      }
   }

   /**
    * Gets the oldest item in the buffer or blocks until one is available.
    *
    * @return   the oldest item in the buffer.
    */
   public Envelope get() {
      try {
         // With timeout 0 the deadline is Long.MAX_VALUE, so the timeout exception is not expected
         // here.
         return get(0);
      } catch (InterruptedException e) {
         return null;
      }
   }

   /**
    * Gets the oldest item in the buffer or blocks until time out or one is available.
    *
    * @param timeout
    *           timeout in milliseconds or 0 ==> take an indefinite
    *           amount of time.
    * @return the oldest item in the buffer.
    * @exception InterruptedException
    *           thrown if the thread waits longer the for the
    *           given time out.
    */
   public Envelope get(final long timeout) throws InterruptedException {
      // A timeout of 0 or less means waiting without a deadline.
      final long deadline = timeout>0 ? System.currentTimeMillis()+timeout : Long.MAX_VALUE;
      
      synchronized (items) {
         while (items.isEmpty()) {
            final long w = deadline -System.currentTimeMillis();
            if (w <= 0) throw new InterruptedException("Timeout");
            
            try {
               items.wait(w);
            } catch (InterruptedException e) {}
         }
         
         Envelope last = items.removeFirst();
         // Wakes producers waiting in put() for room.
         items.notifyAll();
         
         return last;
      }
   }

   /**
    * Sets the maximum number of items that can be stored in the buffer.
    *
    * @param   limit  number of items
    */
   public void setLimit(int limit) {
      // Must be at least 1. put() waits while size equals the limit.
      if (limit < 1) throw new IllegalArgumentException("Limit must be greater than 0.");

      this.limit = limit;
   }

   /**
    * Gets the current limit of the buffer.
    *
    * @return   the current limit of the buffer.
    */
   public int getLimit() {
      return limit;
   }

   void removePrevious(Session session) {
      // A null session removes nothing.
      if (session == null) return;

      synchronized(items) {
         for(ListIterator<Envelope> li = items.listIterator(); li.hasNext();) {
            Envelope next = li.next();

            if (session.equals(next.session)) {
               next.setState(Envelope.STATE_SKIPPED);
               li.remove();
            }
         }
      }
   }

   /**
    * The age methods are unsynchronized. EnvelopeBuffer only calls them from computeNextQueue,
    * inside its own monitor.
    */
   void increaseAge() {
      age += weight;
   }

   void resetAge() {
      age = weight;
   }

   int getAge() {
      return age;
   }

   /**
    * @param weight The weight to set.
    */
   void setWeight(int weight) {
      this.weight = weight;
   }

   /**
    * @return Returns the weight.
    */
   int getWeight() {
      return weight;
   }
}
