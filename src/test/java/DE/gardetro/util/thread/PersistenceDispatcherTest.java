/*
 * Checks that worker threads of PersistenceDispatcher and the tasks of PersistenceProcedure get
 * persistence contexts from ContextManager. The first test makes two workers meet on a latch, so
 * both objects run at the same time on different threads, then compares the contexts they saw. The
 * second test runs three tasks, then reads the static processor field by reflection to release its
 * threads and clear it.
 */
package DE.gardetro.util.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.PersistenceContext;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PersistenceDispatcherTest {

    @Test
    void poolThreadsEachHaveTheirOwnPersistenceContext() throws Exception {
        Set<PersistenceContext> contexts = ConcurrentHashMap.newKeySet();
        Set<DBContext> dbContexts = ConcurrentHashMap.newKeySet();
        // Each worker counts down and then waits for the other, which forces the two objects onto
        // two threads at once; with a single thread, the await would only time out after ten
        // seconds.
        CountDownLatch beide = new CountDownLatch(2);
        Worker<String> worker = new Worker<String>() {
            public void process(String obj) {
                contexts.add(ContextManager.getInstance().getCurrentContext());
                // The set collects whatever DBContext each thread receives for the name K1.
                dbContexts.add(ContextManager.getInstance().getDBContext("K1"));
                beide.countDown();
                try {
                    beide.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        // The same worker instance is listed twice, so two threads share one worker object.
        PersistenceDispatcher<String> dispatcher = new PersistenceDispatcher<String>(4, new Worker[] {worker, worker}, true);
        dispatcher.dispatch("a");
        dispatcher.dispatch("b");
        dispatcher.release();
        assertFalse(dispatcher.hasWorkerThrownException());
        // Two distinct contexts and two distinct DB contexts show that the threads do not share
        // them.
        assertEquals(2, contexts.size());
        assertEquals(2, dbContexts.size());
        // After release, none of the collected thread contexts still holds a DB context.
        for (PersistenceContext pc : contexts) {
            assertTrue(pc.getAllDBContexts().isEmpty());
        }
    }

    @Test
    void persistenceProcedureRunsTasksWithAContext() throws Exception {
        Set<DBContext> dbContexts = ConcurrentHashMap.newKeySet();
        PersistenceProcedure procedure = new PersistenceProcedure();
        for (int i = 0; i < 3; i++) {
            procedure.process(new Task() {
                protected void run() {
                    dbContexts.add(ContextManager.getInstance().getDBContext("K1"));
                }
            });
        }
        // Blocks until all three tasks have run.
        procedure.waitForProcessingTasks();
        assertFalse(procedure.hasTaskExceptions());
        assertFalse(dbContexts.isEmpty());
        // the shared processor's threads are stopped again
        Field f = PersistenceProcedure.class.getDeclaredField("processor");
        f.setAccessible(true);
        TaskProcessor processor = (TaskProcessor) f.get(null);
        assertNotNull(processor);
        processor.release();
        // Clearing the static field after release means this test leaves no processor behind in
        // it.
        f.set(null, null);
    }
}
