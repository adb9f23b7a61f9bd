/*
 * Runs ten tasks through a Procedure on a TaskProcessor. It checks that waitForProcessingTasks
 * returns only after all of them ran, including one that throws, and that the thrown exception is
 * kept.
 */
package DE.gardetro.util.thread;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ProcedureTest {

    @Test
    void aufrufWartetBisAlleTasksDerProzedurGelaufenSind() {
        // The processor exists apart from the procedure, so its threads are released in finally
        // even when an assertion fails.
        TaskProcessor prozessor = new TaskProcessor(2, 4);
        Procedure prozedur = new Procedure(prozessor);
        AtomicInteger gelaufen = new AtomicInteger();
        try {
            for (int i = 0; i < 10; i++) {
                final int nr = i;
                prozedur.process(new Task() {
                    protected void run() {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                        }
                        gelaufen.incrementAndGet();
                        if (nr == 3) {
                            // Task 3 throws only after counting itself, so gelaufen still reaches
                            // 10, and the only recorded exception sits at index 0.
                            throw new IllegalStateException("Task 3");
                        }
                    }
                });
            }
            prozedur.waitForProcessingTasks();
            assertEquals(10, gelaufen.get());
            assertTrue(prozedur.hasTaskExceptions());
            assertEquals("Task 3", prozedur.getTaskExceptions()[0].getMessage());
        } finally {
            prozessor.release();
        }
    }
}
