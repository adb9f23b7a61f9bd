/*
 * Runs a long job in the server through RemoteExecutor while a second client thread calls
 * abbrechen on an AbbrechenEJBWrapper after 300 ms. The job polls the same wrapper and must see
 * the cancel and stop early. Afterwards, reset, a new cancel and remove are exercised on the
 * wrapper directly.
 */
package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** A cancel set on the client is seen by the job that runs in the server. */
@ExtendWith(EjbHost.class)
class AbbrechenEJBWrapperTest {

    /** Works in the server until its Abbrecher says stop; returns the number of rounds. */
    static class LangerAuftrag extends RemoteExecutor {
        /**
         * The job keeps the wrapper so it can poll the cancel flag from inside doExecuteOnServer.
         */
        final Abbrecher abbrecher;

        LangerAuftrag(Abbrecher abbrecher) {
            this.abbrecher = abbrecher;
        }

        @Override
        protected Object doExecuteOnServer() {
            int runden = 0;
            // Ten-second cap: if the cancel never arrives, the loop still ends and returns "nicht
            // abgebrochen", so the assertion fails instead of the test hanging.
            long ende = System.currentTimeMillis() + 10000;
            while (!abbrecher.isAbbruchGewuenscht() && System.currentTimeMillis() < ende) {
                runden++;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    // The interrupt flag is restored, and the loop keeps polling until a cancel
                    // arrives or the deadline passes.
                    Thread.currentThread().interrupt();
                }
            }
            return abbrecher.isAbbruchGewuenscht() ? "abgebrochen" : "nicht abgebrochen";
        }
    }

    @Test
    void abbruchDesClientsErreichtDenAuftragImServer() throws Exception {
        AbbrechenEJBWrapper abbrecher = new AbbrechenEJBWrapper();
        Thread client = new Thread(() -> {
            try {
                // The delay gives the job time to enter its loop before the cancel is sent.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                // An interrupted client thread ends without cancelling.
                return;
            }
            abbrecher.abbrechen();
        });
        client.start();
        assertEquals("abgebrochen", new LangerAuftrag(abbrecher).execute());
        // join ensures the client thread has finished before the wrapper is reused below.
        client.join();

        // reset clears the flag, so the next abbrechen is seen as a new request.
        abbrecher.reset();
        assertFalse(abbrecher.isAbbruchGewuenscht());
        abbrecher.abbrechen();
        assertTrue(abbrecher.isAbbruchGewuenscht());
        // remove frees the wrapper once the test is done with it.
        abbrecher.remove();
    }
}
