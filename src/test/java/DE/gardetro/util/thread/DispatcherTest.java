/*
 * Exercises the thread dispatcher, its parameter defaults and the bounded pool it rests on.
 * Summierer instances register in a shared static set and add into a shared static counter, so the
 * @BeforeEach reset must run between tests. The abort test parks the only worker on a latch so
 * that later objects stay queued, then checks that abort hands them back unprocessed. The pool
 * test fills a capacity-one pool and watches two blocked puts complete one per fetch.
 */
package DE.gardetro.util.thread;

import static org.junit.jupiter.api.Assertions.*;

import DE.gardetro.allg.KonfigFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DispatcherTest {

    /** Adds up what it gets; each thread works on its own clone. */
    static class Summierer implements CloneableWorker<Integer> {
        /**
         * Every constructor call adds the new instance here, so the set counts the prototype
         * together with every clone.
         */
        static final Set<Summierer> INSTANZEN = ConcurrentHashMap.newKeySet();
        /**
         * Shared by all clones, which is why it is atomic.
         */
        static final AtomicInteger SUMME = new AtomicInteger();

        Summierer() {
            INSTANZEN.add(this);
        }

        public void process(Integer obj) {
            if (obj < 0) {
                throw new IllegalArgumentException("negativ");
            }
            SUMME.addAndGet(obj);
        }

        /**
         * Returns a fresh instance rather than a copy of fields, so it also registers in
         * INSTANZEN.
         */
        public Object clone() {
            return new Summierer();
        }
    }

    /**
     * Clears the statics, because the JVM keeps them across test methods.
     */
    @BeforeEach
    void leeren() {
        Summierer.INSTANZEN.clear();
        Summierer.SUMME.set(0);
    }

    @Test
    void verteiltAufKonfigurierteThreadsUndArbeitetBeimReleaseAllesAb() {
        // The thread count is taken from the configuration name Test.Import.
        Dispatcher<Integer> d = new Dispatcher<Integer>("Test.Import", new Summierer(), true);
        // The next test shows that 3 is also the default thread count.
        assertEquals(3, d.getWorkerThreads().length);
        assertEquals(3, Summierer.INSTANZEN.size());
        assertTrue(d.isRunning());
        // Keeps the expected exception from -1 out of the console output.
        d.setPrintWorkerExceptions(false);
        for (int i = 1; i <= 100; i++) {
            d.dispatch(i);
        }
        // A negative value makes the worker throw; the exception is recorded rather than stopping
        // the sum, as the assertions below show.
        d.dispatch(-1);
        // release returns only after every queued object has run: the sum 1 + 2 + ... + 100 = 5050
        // is checked right after it.
        d.release();
        assertEquals(5050, Summierer.SUMME.get());
        assertFalse(d.isRunning());
        assertEquals("negativ", d.getLastWorkerException().getMessage());
        // After release, the dispatcher refuses new objects with a RuntimeException.
        assertThrows(RuntimeException.class, () -> d.dispatch(1));
    }

    @Test
    void ohneParameterGeltenDieDefaults() {
        DispatcherParameter parameter = DispatcherParameter.getInstance();
        // An empty argument array yields a Konfig without dispatcher entries, so the getters fall
        // back to their defaults.
        parameter.setKonfig(KonfigFactory.getKonfig(new String[0]));
        try {
            assertEquals(3, parameter.getDefaultThreadCount());
            assertEquals(10, parameter.getDefaultPoolSize());
        } finally {
            // The parameter object is a shared singleton; resetting its Konfig keeps other tests
            // from seeing this one.
            parameter.setKonfig(null);
        }
    }

    @Test
    void abortVerwirftDieWartendenObjekte() throws Exception {
        CountDownLatch weiter = new CountDownLatch(1);
        CountDownLatch angefangen = new CountDownLatch(1);
        Set<Integer> bearbeitet = ConcurrentHashMap.newKeySet();
        // Signals that it has started, then blocks for up to five seconds on weiter, so object 1
        // holds the only thread while 2 and 3 wait in the queue.
        Worker<Integer> langsam = obj -> {
            angefangen.countDown();
            try {
                weiter.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            bearbeitet.add(obj);
        };
        // A single worker is given, so one thread does all the processing.
        @SuppressWarnings("unchecked")
        Dispatcher<Integer> d = new Dispatcher<Integer>(2, new Worker[] {langsam}, true);
        d.dispatch(1);
        // Waiting here ensures the thread has taken 1 before 2 and 3 are queued, which makes the
        // set returned by abort predictable.
        assertTrue(angefangen.await(5, TimeUnit.SECONDS));
        d.dispatch(2);
        d.dispatch(3);
        // abort runs on another thread, so this thread stays free to poll isRunning and then
        // release the blocked worker.
        CompletableFuture<Object[]> abbruch = CompletableFuture.supplyAsync(d::abort);
        long ende = System.currentTimeMillis() + 5000;
        // Polls for up to five seconds until the dispatcher reports that it has stopped, while the
        // worker is still blocked.
        while (d.isRunning() && System.currentTimeMillis() < ende) {
            Thread.sleep(10);
        }
        assertFalse(d.isRunning());
        weiter.countDown();
        // abort returns the objects no worker received; their order is not fixed, so both sides
        // are compared as sets.
        assertEquals(new HashSet<Object>(Arrays.asList(2, 3)),
                new HashSet<Object>(Arrays.asList(abbruch.get(5, TimeUnit.SECONDS))));
        // Only the object that was already running got processed.
        assertEquals(Set.of(1), bearbeitet);
    }

    @Test
    void poolGrenzeWirdEingehalten() throws Exception {
        // Capacity 1: the first put fills the pool, so the puts of 2 and 3 must wait.
        SynchronizedPool<Integer> pool = new SynchronizedPool<Integer>(1);
        pool.put(1);
        CompletableFuture<Void> zwei = CompletableFuture.runAsync(() -> pool.put(2));
        CompletableFuture<Void> drei = CompletableFuture.runAsync(() -> pool.put(3));
        // Fetching 1 frees room for exactly one of the waiting puts.
        assertEquals(1, pool.fetchNext());
        // only one of the waiting puts fits after one fetch; the other waits for the next fetch
        long ende = System.currentTimeMillis() + 5000;
        while (!zwei.isDone() && !drei.isDone() && System.currentTimeMillis() < ende) {
            Thread.sleep(10);
        }
        assertTrue(zwei.isDone() || drei.isDone());
        assertFalse(zwei.isDone() && drei.isDone());
        // The second fetch frees room for the other blocked put, so allOf completes.
        pool.fetchNext();
        CompletableFuture.allOf(zwei, drei).get(5, TimeUnit.SECONDS);
        pool.fetchNext();
        // The three puts and three fetches leave the pool empty; after close, fetchNext returns
        // null instead of blocking.
        pool.close();
        assertNull(pool.fetchNext());
    }
}
