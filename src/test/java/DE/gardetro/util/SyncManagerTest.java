/*
 * Drives SyncManager, a hand-off between a producer and consumer threads, from both ends. The
 * producer calls init with the consumer threads, puts items and finally calls setFillReady.
 * Consumers take until an end mark arrives or until isSomethingTodoForConsumer turns false. The
 * first test ends each consumer with its own Boolean.FALSE. The second ends both with setFillReady
 * while they wait on an empty queue.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SyncManagerTest {

    @Test
    void erzeugerUndVerbraucherUeberBegrenzteQueue() throws Exception {
        final SyncManager manager = new SyncManager(2);
        final List<Object> verbraucht = Collections.synchronizedList(new ArrayList<Object>());
        Runnable verbraucher = new Runnable() {
            public void run() {
                Object o;
                // The comparison is by identity: the end mark is the shared Boolean.FALSE
                // instance, and no Integer item can match it.
                while ((o = manager.take()) != Boolean.FALSE) {
                    verbraucht.add(o);
                }
            }
        };
        Thread[] threads = {new Thread(verbraucher), new Thread(verbraucher)};
        // the watchdog sets the entries of finished consumers to null: it gets a copy
        manager.init(threads.clone());
        for (int i = 0; i < 20; i++) {
            manager.put(Integer.valueOf(i));
        }
        // one end mark per consumer; the producer is ready after its last put
        manager.put(Boolean.FALSE);
        manager.put(Boolean.FALSE);
        manager.setFillReady();
        for (Thread t : threads) {
            t.join(5000);
        }
        assertFalse(manager.isSomethingTodoForConsumer());
        long ende = System.currentTimeMillis() + 5000;
        // shouldProducerWait may stay true for a moment after the consumers end, so it is polled
        // with a five-second limit instead of asserted at once.
        while (manager.shouldProducerWait() && System.currentTimeMillis() < ende) {
            Thread.sleep(10);
        }
        assertFalse(manager.shouldProducerWait());
        assertEquals(20, verbraucht.size());
        // The two consumers interleave, so the order is arbitrary. After sorting, the last of the
        // 20 items must be 19.
        Collections.sort((List) verbraucht);
        assertEquals(Integer.valueOf(19), verbraucht.get(19));
    }

    @Test
    void wartendeVerbraucherEndenMitSetFillReady() throws Exception {
        final SyncManager manager = new SyncManager(2);
        final List<Object> verbraucht = Collections.synchronizedList(new ArrayList<Object>());
        // This consumer loops on isSomethingTodoForConsumer and skips a null result of take
        // instead of recording it.
        Runnable verbraucher = () -> {
            while (manager.isSomethingTodoForConsumer()) {
                Object o = manager.take();
                if (o != null) {
                    verbraucht.add(o);
                }
            }
        };
        Thread[] threads = {new Thread(verbraucher), new Thread(verbraucher)};
        for (Thread t : threads) {
            // Daemon threads, so a consumer that never ends cannot keep the JVM alive.
            t.setDaemon(true);
        }
        manager.init(threads.clone());
        manager.put("a");
        manager.put("b");
        manager.put("c");
        // both consumers wait in take on the empty queue when the producer is ready
        long ende = System.currentTimeMillis() + 5000;
        // Waits until all three items are consumed and both threads are parked in WAITING, so
        // setFillReady is tried against consumers already blocked in take.
        while ((verbraucht.size() < 3 || threads[0].getState() != Thread.State.WAITING
                || threads[1].getState() != Thread.State.WAITING) && System.currentTimeMillis() < ende) {
            Thread.sleep(10);
        }
        // setFillReady has to release both waiting consumers; the joins and isAlive checks confirm
        // that they ended.
        manager.setFillReady();
        for (Thread t : threads) {
            t.join(5000);
            assertFalse(t.isAlive());
        }
        assertEquals(3, verbraucht.size());
    }
}
