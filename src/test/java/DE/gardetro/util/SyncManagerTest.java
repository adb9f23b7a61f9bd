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
        manager.setFillReady();
        // one end mark per consumer
        manager.put(Boolean.FALSE);
        manager.put(Boolean.FALSE);
        for (Thread t : threads) {
            t.join(5000);
        }
        assertFalse(manager.isSomethingTodoForConsumer());
        long ende = System.currentTimeMillis() + 5000;
        while (manager.shouldProducerWait() && System.currentTimeMillis() < ende) {
            Thread.sleep(10);
        }
        assertFalse(manager.shouldProducerWait());
        assertEquals(20, verbraucht.size());
        Collections.sort((List) verbraucht);
        assertEquals(Integer.valueOf(19), verbraucht.get(19));
    }
}
