package DE.gardetro.util;

/**
 * <p>Description: manages the input data to the server</p>
 *
 */
public class SyncManager
{
  private SyncQueue queue;
  private ConsumerWatchDog consumerWatchDog;
  private volatile boolean fillReady;

  public static final String RCS_REVISION="$Revision: 260272 $";

  public SyncManager(int capacity)
  {
		queue = new SyncQueue(capacity);
		fillReady = false;
  }

// --- Public ---------------------------------------------------------
  
  /**
   * thread safe checking if the server has something to do.
   * @return true if there is data waiting for the server.
   * Return attitude is false if the manager is ready with
   * all the data and the fifo-list is empty.
   */
  public synchronized boolean isSomethingTodoForConsumer()
  {
		// Consumers keep running until the producer has called setFillReady and the queue has been
		// drained.
		return !isFillReady() || getQueue().count() > 0;
  }

// ---

  /**
   * take an object out of the message queue.
   * @return the first object from the queue, or null once the producer
   * has called setFillReady and the queue is empty.
   */
  public Object take()
  {
		// Blocks until the queue holds an element or setFillReady is called. The check and the
		// take share the queue's lock, so two consumers cannot both count the last element.
		synchronized (getQueue())
		{
			while (getQueue().count() == 0)
			{
				if (isFillReady()) return null;
				try
				{
					getQueue().wait();
				}
				catch (InterruptedException e)
				{
					/* Ignore, like SyncQueue, since we can't be sure if there is data */
				}
			}
			return getQueue().take();
		}
  }

// ---

  public void init(Thread[] consumer)
  {
		if (consumer != null && consumer.length > 0)
		{
	  	for (int i = 0; i < consumer.length; i++)
			{
				consumer[i].start();
			}
			
			// The watchdog is started after the consumers so that it sees them as alive.
			consumerWatchDog = new ConsumerWatchDog(consumer);
			consumerWatchDog.start();
			
			return;
		} 
		throw new IllegalArgumentException("consumer array shouldn't be null or empty");
  }

// --- 

  public void put(Object o)
  {
		getQueue().put(o);
  }

// ---
  
  public synchronized void setFillReady()
  {
		// This method is synchronized like isSomethingTodoForConsumer, so consumers see the flag
		// once it is set. Consumers waiting in take on an empty queue are woken and get null.
		fillReady = true;
		synchronized (getQueue())
		{
			getQueue().notifyAll();
		}
  }

// ---

  /**
   * producer will block if the consumer is not running or
   * waiting for a request
   * @return attitude true if producer should wait
   */
  public boolean shouldProducerWait()
  {
		// Returns true while at least one consumer thread is alive. init must be called first,
		// because before that the watchdog is null.
		return consumerWatchDog.isAlive();
  }

// --- Private --------------------------------------------------------

  private boolean isFillReady()
  {
		return fillReady;
  }
  
// ---

  private SyncQueue getQueue()
  {
		return queue;
  }

// --- Inner Class ----------------------------------------------------


  /**
   * <p>Description: look for the status of the consumers, to block the producer</p>
   */

  private class ConsumerWatchDog
	extends Thread
  {
    private Thread[] consumer;

    public ConsumerWatchDog(Thread[] consumer)
    {
			this.consumer = consumer;
    }

// ---

    public void run()
    {
			// Despite the method's name, the loop runs while any consumer is alive and polls every
			// 10 ms. The watchdog thread ends once all consumers have ended.
			while (isOnlyOneThreadAlive())
			{
				try
				{
					System.out.println("block from while in isOnlyOneThreadAlive()");
					Thread.sleep(10);
				}
				catch(InterruptedException e)
				{
				}
			}
    }

// --- Private Methods ------------------------------------------------

    private boolean isOnlyOneThreadAlive()
    {
			boolean result=false;
			for(int i=0; i<consumer.length; i++)
			{
				System.out.println("consumer["+i+"]");
				Thread thread=consumer[i];
				if(thread!=null)
				{
					if(thread.isAlive())
					{
						result=true;
					}
					else
					{
						// Finished threads are set to null so later passes skip them.
						consumer[i]=null;
					}
				}
			}
			return result;
    }

  } // ---end class private ConsumerWatchDog

} // end class SyncManager
