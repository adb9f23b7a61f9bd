package DE.gardetro.util.messaging;

/**
 * Buffer for storing message envelopes.
 * The buffer provides {@link #getWeight(int) priority communication} for sending
 * the stored message. For each priority an individual queue is used. Each
 * queue gets an age value. On fetching an envelope from the buffer via the
 * {@link #get() get()} method the queue with the highest age value is used.
 * This queue supply its oldest element for delivering and its age is updated.
 * <p>
 * The tick rate for updating the age value of a queue is set by its priority
 * weight {@link #setWeight(int, int) (priority weight)}. In a the time base of
 * a common clock cycle the queue with the highest weight, which is the focus
 * in the first line are delivered most often.
 * Sending the n'th envelope of each queue the queue with the highest age value
 * delivers its oldest envelope first. But if the queue with the highest priority
 * is sent often enough, by increasing its age and its focus - it will deliver
 * envelopes more often. The effect is, that envelopes from all queues will be
 * send. While a priority enqueued left further behind its age and focus does not
 * increase and at last it is able to deliver, even if it is NOT the highest
 * priority.
 */
public class EnvelopeBuffer {

   private final String name;
   /**
    * One queue per priority, indexed 0 to 4. The loops below and isPriorityValid hard-code 4 as
    * the last index, so they must change together with this array size.
    */
   private final EnvelopeQueue queues[] = new EnvelopeQueue[5];
   /**
    * This counts consumers blocked in get(). put() reads it to skip notifyAll when nobody waits.
    * It is only changed while holding this buffer's monitor.
    */
   private volatile int waitingThreadsForElements = 0;
   private volatile boolean closed = false;

   public static final String RCS_REVISION = "$Revision: 260272 $";

   EnvelopeBuffer() {
      this("Envelopes");
   }

   EnvelopeBuffer(String name) {
      this.name = name;

      // one queue per priority (0 = lowest .. 4 = highest), weight doubling with each priority
      queues[0] = new EnvelopeQueue(30, 1);
      queues[1] = new EnvelopeQueue(30, 2);
      queues[2] = new EnvelopeQueue(30, 4);
      queues[3] = new EnvelopeQueue(30, 8);
      queues[4] = new EnvelopeQueue(30, 16);
   }

   /**
    * Puts an envelope in its priority queue. If the queue is full it will be wait for
    * room within the time to live of the envelope.
    *
    * @param   envelope  the envelope to store
    * @return  <code>true</code> if the envelope was successfully stored
    *          in the queue, otherwise <code>false</code>.
    */
   public boolean put(Envelope envelope, boolean cancelPrevious) {
      if (isClosed()) {
         Log.logger().error(envelope + ": sending is impossible; buffer '" + name + "' is closed.");
         // Gives the rejected envelope STATE_DELIVERY_IMPOSSIBLE, the same state close() gives to
         // envelopes it discards.
         envelope.setState(Envelope.STATE_DELIVERY_IMPOSSIBLE);
         return false;
      }

      int p = envelope.getPriority();
      if (!isPriorityValid(p)) {
         Log.logger().error(envelope + ": invalid priority. Using normal priority instead");
         // An out-of-range priority is not rejected; the envelope goes to queue 2 instead.
         p = 2; // normal priority
      }

      // With cancelPrevious set, envelopes of the same session are removed from every other
      // priority queue and marked state 4. In the envelope's own queue, the first match is
      // replaced in place so it keeps its position. Only when no match exists does the envelope
      // join the tail.
      if (cancelPrevious) {
         for(int i = 0; i <= 4; i++) {
            if (i != p) {
               queues[i].removePrevious(envelope.session);
            }
         }

         if (queues[p].replaceFirstAndRemoveRest(envelope)) {
            return true;
         }
      }

      try {
         // This may block while the queue is full, for up to the envelope's time to live. A
         // timeout arrives as InterruptedException and is handled below.
         queues[p].put(envelope);
         // Consumers wait on this buffer's monitor, not on the queue, so they are notified here.
         synchronized(this) {
            if (closed) {
               // The buffer was closed while this producer waited for room; cancel what is left.
               cancelRemaining(queues[p]);
               return false;
            }
            if (waitingThreadsForElements > 0) {
               notifyAll();
            }
         }
         return true;
      } catch(InterruptedException e) {
         // STATE_DEAD marks an envelope that found no room before its time to live ran out.
         envelope.setState(Envelope.STATE_DEAD);
         return false;
      }
   }

   /**
    * Gets the next envelope to send. If there is no one waiting until
    * something come or the buffer is closed (returning <code>null</code>).
    * 
    * @return  the next envelope to send.
    */
   public Envelope get() {
      // This check is made without the lock. Closing while blocked is detected after the wait
      // below.
      if (isClosed()) return null;

      synchronized(this) {
         while (true) {
            if (hasElements()) {
               // computeNextQueue changes queue ages and throws InternalError if all queues are
               // empty, so it is only called after hasElements().
               EnvelopeQueue nextQueue = computeNextQueue();

               // Takes envelopes from the chosen queue until one is still alive. Expired envelopes
               // are dropped silently. If the queue runs dry, the outer loop picks a queue again.
               while (!nextQueue.isEmpty()) {
                  try {
                     // A timeout surfaces as InterruptedException and ends this loop below, so a
                     // queue is picked again.
                     Envelope e = nextQueue.get(1000L);
                     if (e == null) {
                        Log.logger().error("Internal error in buffer '" + name + "'", new Throwable());
                     } else {
                        if (e.checkTimeToLive()) return e;
                        // else: drop envelope
                     }
                  } catch(InterruptedException e) {
                     break;
                  }
               }
               
            } else {
               try {
                  // The counter brackets the wait so put() knows someone is waiting. The wait ends
                  // on put's notifyAll, on close's notifyAll, or after 10 s for a recheck.
                  waitingThreadsForElements++;
                  // wait releases this monitor, so put() and close() can take it meanwhile.
                  wait(10000L);
               } catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
                  return null;
               } finally {
                  waitingThreadsForElements--;
               }

               if (isClosed()) return null;
            }
         }
      }
   }

   public boolean hasElements() {
      for(int i = 0; i <= 4; i++) {
         if (!queues[i].isEmpty()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Sets the priority delivery weight of sending via the priority queue.
    * 
    * @param   priority  the priority of the queue
    * @param   weight    the priority delivery weight to set
    *
    * @see     DeliveryStrategy#PRIORITY_HIGHEST_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_HIGH_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_NORMAL_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_LOW_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_LOWEST_WEIGHT
    */
   public void setWeight(int priority, int weight) {
      if (!isPriorityValid(priority)) {
         throw new IllegalArgumentException("Invalid priority " + priority);
      }
      queues[priority].setWeight(weight);
   }

   /**
    * Gets the priority delivery weight of sending via the priority queue.
    * 
    * @param   priority  the priority of the queue
    * @return  the priority delivery weight for sending the envelopes
    *          of this queue. On each {@link #get() get()} the age of every
    *          non-empty queue is increased by its weight and the queue with
    *          the highest age will be used. Its oldest message will be taken
    *          as {@link Envelope} and its age is reset to its weight.
    *
    * @see     DeliveryStrategy#PRIORITY_HIGHEST_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_HIGH_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_NORMAL_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_LOW_WEIGHT
    * @see     DeliveryStrategy#PRIORITY_LOWEST_WEIGHT
    */
   public int getWeight(int priority) {
      if (!isPriorityValid(priority)) {
         throw new IllegalArgumentException("Invalid priority " + priority);
      }
      return queues[priority].getWeight();
   }

   /**
    * Checks whether or not the buffer is closed
    * 
    * @return  <code>true</code> if the buffer is already closed,
    *          otherwise <code>false</code>.
    */
   public boolean isClosed() {
      return closed;
   }

   /**
    * Closes the buffer for future sendings. Envelopes,
    * which are stored in the queues and not already sent,
    * will cancelled.
    */
   public void close() {
      if (closed) return;

      synchronized(this) {
         closed = true;
         // Wakes consumers blocked in get() so they see closed and return null.
         notifyAll(); // stopping buffers' waiting threads on queue.notify() or end of lock.
         
         for(int q = 0; q <= 4; q++) {
            cancelRemaining(queues[q]);
         }
      }
      Log.logger().debug("Envelope buffer '" + name + "' was closed.");
   }

   /**
    * Takes every remaining envelope out of the queue and marks it STATE_DELIVERY_IMPOSSIBLE.
    */
   private void cancelRemaining(EnvelopeQueue queue) {
      while(queue.size() > 0) {
         try {
            queue.get(5 /* ms */).setState(Envelope.STATE_DELIVERY_IMPOSSIBLE);
         } catch(InterruptedException e) {
         }
      }
   }

   private boolean isPriorityValid(final int priority) {
      return priority >= 0 && priority <= 4;
   }

   /**
    * Picks the non-empty queue with the highest age. On ties the higher priority index wins. Every
    * non-empty queue, including the chosen one, gains its weight; the chosen one is then reset to
    * its weight. Example with weights 1 and 16, both starting at age 0: queue 4 wins 17 calls in a
    * row, and queue 0 first wins on call 18, when its age 17 exceeds 16.
    */
   private EnvelopeQueue computeNextQueue() {
      EnvelopeQueue currentQueue = null;
      EnvelopeQueue nextQueue = null;
      int heighestWeightAkku = Integer.MIN_VALUE;

      for(int i = 0; i <= 4; i++) {
         currentQueue = queues[i];
         if (!currentQueue.isEmpty()) {
            // With >= and ascending indices, a later (higher priority) queue wins a tie.
            if (nextQueue == null || currentQueue.getAge() >= heighestWeightAkku) {
               nextQueue = currentQueue;
               heighestWeightAkku = nextQueue.getAge();
            }
            // Empty queues are skipped, so their age does not grow while they have nothing to
            // send.
            currentQueue.increaseAge();
         }
      }

      if (nextQueue == null) {
         throw new InternalError();
      }

      // The reset is to the weight, not to zero, so the chosen queue keeps a head start equal to
      // its weight.
      nextQueue.resetAge();
      return nextQueue;
   }
}
