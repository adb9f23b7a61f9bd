/*
 * Starts and stops the services listed in the test configuration through the ServiceHelper
 * singleton, and watches the static state of ZaehlService, the one service registered.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServiceHelperTest {

    /** In src/test/resources/config/Services.properties eingetragen. */
    public static class ZaehlService implements Service {
        /**
         * Static, so the instance ServiceHelper creates and the test see the same value, which
         * records the last call.
         */
        static String zustand = "neu";
        public void start() { zustand = "gestartet"; }
        public void stop() { zustand = "gestoppt"; }
    }

    @Test
    void startetUndStopptDieKonfiguriertenDienste() {
        ServiceHelper.instance().startServices();
        assertEquals("gestartet", ZaehlService.zustand);
        assertEquals(1, ServiceHelper.instance().getAllServices().size());
        ServiceHelper.instance().stopServices();
        assertEquals("gestoppt", ZaehlService.zustand);
    }
}
