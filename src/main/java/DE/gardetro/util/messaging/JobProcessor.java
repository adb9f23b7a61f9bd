package DE.gardetro.util.messaging;

import java.util.ArrayList;

/**
 * A fixed pool of worker threads, all started in the constructor. execute hands a job to an idle
 * worker and blocks until one is free.
 */
class JobProcessor {

   /**
    * The freeWorkers list is also the monitor guarding workingThreads and the waits for free
    * workers.
    */
   private volatile ArrayList<WorkerThread> freeWorkers;
   private volatile int workingThreads = 0;
   private volatile boolean closed = false;

   public static final String RCS_REVISION = "$Revision: 260272 $";

   public JobProcessor(int totalThreads) {
      init(totalThreads);
   }

   public void stop() {
      if (closed) return;

      // Running jobs finish before closed is set, unless the wait is interrupted; no job is cut off.
      waitForJobs();

      // Stopping the worker threads:
      closed = true;
      synchronized(freeWorkers) {
         for(WorkerThread t : freeWorkers) {
            synchronized(t) {
               // Wakes each idle worker; its loop then sees closed and ends.
               t.notifyAll(); // over this the thread knows, that we're closing.
            }
         }
         workingThreads = 0;
      }
   }

   public void waitForJobs() {
      synchronized(freeWorkers) {
         while(workingThreads > 0) {
            try {
               freeWorkers.wait();
            } catch(InterruptedException e) {
               Thread.currentThread().interrupt();
               return;
            }
         }
      }
   }

   public void execute(Runnable job, final long timeout) throws InterruptedException {
      if (closed) {
         throw new RuntimeException("Pool is closed");
      }
      WorkerThread t = null;
      final long deadline = timeout>0 ? System.currentTimeMillis()+timeout : Long.MAX_VALUE;

      synchronized(freeWorkers) {
         while (freeWorkers.isEmpty()) {
            final long sleep = deadline -System.currentTimeMillis();
            if (sleep <= 0) throw new InterruptedException("Timeout reached");

            freeWorkers.wait(sleep);
         }

         // The count is raised before the handover, so waitForJobs cannot miss this job.
         workingThreads++;
         t = freeWorkers.remove(freeWorkers.size() - 1);

         // The worker's own monitor is free here because its run() is parked in wait().
         t.execute(job);
      }
   }

   public void execute(Runnable job) {
      try {
         execute(job, 0);
      } catch(InterruptedException e) {
         // With timeout 0 there is no deadline, so only an interrupt of the caller can occur.
         Thread.currentThread().interrupt();
         throw new RuntimeException("Interrupted while waiting for a free worker", e);
      }
   }

   public boolean isClosed() {
      return closed;
   }

   private void init(int poolSize) {
      freeWorkers = new ArrayList<WorkerThread>(poolSize);

      for(int i = 0; i < poolSize; i++) {
         WorkerThread wt = new WorkerThread();
         freeWorkers.add(wt);
         wt.start();
      }
   }

   class WorkerThread extends Thread {

      private volatile Runnable job;

      private WorkerThread() {
         super("JobProcessor");
      }

      /**
       * run holds the thread's own monitor and releases it only in wait(), which lets
       * execute(Runnable) set the job.
       */
      public synchronized void run() {
         Log.logger().debug("Working thread is running...");
         while(!closed) { 
            if (job != null) {

               try {
                  job.run();
               } catch(Throwable t) {
                  t.printStackTrace();
               } finally {
                  job = null;

                  synchronized(freeWorkers) { // ready for a next job
                     workingThreads--;
                     // The worker returns itself to the free list and wakes every thread waiting
                     // on it: callers of waitForJobs wait on the same monitor as execute.
                     freeWorkers.add(this); // release over remove() in execute(job)
                     freeWorkers.notifyAll();
                  }
               }
            }

            try {
               wait();
            } catch (InterruptedException e) {
            }
         }
         Log.logger().debug("Working thread is stopped.");
      }

      public synchronized void execute(Runnable myJob) {
         if (job != null) throw new RuntimeException("Have already a job");

         job = myJob;

         notifyAll();
      }
   }
}
