/*
 * Demo task that counts 100 steps of 200 ms each on a SwingWorker thread, firing a progress event
 * per step through a shared FortschrittSupport. A cancellation request sets a synchronized flag
 * that the loop checks before each step, and finished reads the same flag to fire either an abort
 * or a completion event.
 */
package DE.gardetro.util.meldung.bsp;

import DE.gardetro.allg.SwingWorker;
import DE.gardetro.util.meldung.Fortschreitend;
import DE.gardetro.util.meldung.FortschrittListener;
import DE.gardetro.util.meldung.FortschrittSupport;

public class TestWorker implements Fortschreitend {
    public void start() {
        setAbbruch(false);
        new SwingWorker() {
            public Object construct() {
                int i;
                for (i = 0; i < 100; i++) {
                    if (isAbbruch())
                        break;
                    arbeite(i);
                    support.fireFortschritt(i);
                    System.out.println(i);
                }
                // The loop only reaches 100 when it was never stopped, so clearing the flag here
                // keeps a request that arrives after the last step from being reported as an
                // abort.
                if (i == 100)
                    setAbbruch(false);
                System.out.println("Endwert: " + i);
                return Integer.valueOf(i);
            }

            public void finished() {
                if (isAbbruch())
                    support.fireAbbruch();
                else
                    support.fireFertig();
            }
        }.start();
    }

    public void addFortschrittListener(FortschrittListener l) {
        support.addFortschrittListener(l);
    }

    public void removeFortschrittListener(FortschrittListener l) {
        support.removeFortschrittListener(l);
    }

    public void abbruchGewuenscht() {
        setAbbruch(true);
    }

    protected void arbeite(int i) {
        try {
            Thread.sleep(200);
        } catch (Exception e) {
        }
    }

    /**
     * Synchronized so the flag written by the caller of abbruchGewuenscht is seen by the worker
     * thread and by finished.
     */
    protected synchronized void setAbbruch(boolean b) {
        abbruch = b;
        System.out.println("Abbruch: " + abbruch);
    }

    protected synchronized boolean isAbbruch() {
        return abbruch;
    }

    private FortschrittSupport support = new FortschrittSupport();
    private boolean abbruch = false;

    public static final String RCS_REVISION = "$Revision: 260272 $";
}
