package DE.gardetro.util;

/** This class provides a mechanism for safely sharing access by producer and
 * consumer threads to a queue/stream.
 */

public class SyncQueue
{

// --- Constants ------------------------------------------------------

  public static final String RCS_REVISION="$Revision: 260272 $";

// --- Construction ---------------------------------------------------

 public SyncQueue(int capacity)
 {
		// The capacity must be at least 1; zero or a negative value throws.
		if (capacity <= 0)
		{
			throw new IllegalStateException("capacity must be greater then 0");
		}
		elements = new Object[capacity];
 }

// --- Public methods -------------------------------------------------

   public int count()
   {
			// This read is not synchronized, so the result may already be out of date when it is
			// returned.
			return usedSlots;
   }

   private int capacity()
   {
			return elements.length;
   }

// ---

 public synchronized void put(Object x)
 {
			/* Don't exit until there's at least one free slot */
			while (usedSlots==elements.length)
			{
				try
				{
					// wait() sits inside the loop because notifyAll wakes producers and consumers
					// alike, so the condition has to be checked again.
					wait();
				} 
				catch (InterruptedException ex) 
				{
					/* Ignore, since we can't be sure if there is space */
				}
			}
			
			elements[putPosition]=x;
			// The ring buffer wraps around; with capacity 3 the put positions run 0, 1, 2, 0.
			putPosition=(putPosition+1)%elements.length;
			/* wake up waiting consumers when the queue was empty */
			if (usedSlots++==0) notifyAll();
 }

// ---

 public synchronized Object take()
 {
			/* Don't exit until there's at least one used slot */
			while (usedSlots==0)
			{
				try
				{
					wait();
				}
				catch (InterruptedException ex) 
				{
					/* Ignore, since we can't be sure if there is data */
				}
			}
			
			Object x=elements[takePosition];
			/* Clean up uneeded reference to avoid "loitering" */
			elements[takePosition]=null;
			// takePosition follows putPosition around the ring and always stays usedSlots slots
			// behind it.
			takePosition=(takePosition + 1)%elements.length;
			/* wake up waiting producers when the queue was full */
			if (usedSlots--==elements.length) notifyAll();
			
			return x;
 }

// --- Private --------------------------------------------------------

 /** This array determines the capacity of the queue. */
 private Object [] elements;

 /**
  * usedSlots stays between 0 and the capacity, and putPosition equals (takePosition + usedSlots) %
  * capacity.
  */
 private int putPosition=0,takePosition=0,usedSlots=0;

} // end class SyncQueue
