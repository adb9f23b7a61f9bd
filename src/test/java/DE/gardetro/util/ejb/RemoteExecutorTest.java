package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.persistence.ContextManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** A RemoteExecutor's code runs in the bean, with a persistence context, and its result comes back. */
@ExtendWith(EjbHost.class)
class RemoteExecutorTest {

    static class Zaehler extends RemoteExecutor {
        int aufrufe;

        @Override
        protected Object doExecuteOnServer() {
            aufrufe++;
            assertNotNull(ContextManager.getInstance().getCurrentContext());
            return "auf dem Server: " + aufrufe;
        }
    }

    @Test
    void codeLaeuftImServerUndDasErgebnisKommtZurueck() {
        Zaehler zaehler = new Zaehler();
        assertEquals("auf dem Server: 1", zaehler.execute());
        // the server worked on a copy: the client's executor is unchanged
        assertEquals(0, zaehler.aufrufe);
        assertEquals("auf dem Server: 1", zaehler.execute());
        assertTrue(new ServerPingExecutor().ping() >= 0);
    }
}
