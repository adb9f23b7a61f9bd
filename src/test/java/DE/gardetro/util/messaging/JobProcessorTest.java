/*
 * Checks that JobProcessor.execute, while it waits for a free worker, ends with
 * InterruptedException when the calling thread is interrupted. A pool of one worker is kept busy
 * by a job blocked on a latch, which the finally block releases before stopping the pool.
 */
package DE.gardetro.util.messaging;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;

class JobProcessorTest {

   @Test
   void interruptEndsTheWaitForAFreeWorker() {
      JobProcessor pool = new JobProcessor(1);
      CountDownLatch release = new CountDownLatch(1);
      try {
         pool.execute(() -> {
            try {
               release.await();
            } catch (InterruptedException e) {
            }
         });
         // the only worker is busy, so execute waits until it is interrupted
         assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
            // The interrupt flag is set before the call, so the wait must end at once;
            // assertTimeoutPreemptively fails the test after 5 s if execute keeps waiting.
            Thread.currentThread().interrupt();
            assertThrows(InterruptedException.class, () -> pool.execute(() -> {}, 0));
         });
      } finally {
         release.countDown();
         pool.stop();
      }
   }
}
