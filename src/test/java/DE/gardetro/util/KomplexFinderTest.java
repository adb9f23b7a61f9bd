/*
 * Checks that KomplexFinder derives the Komplex from the package a class lies in: "Util" for
 * DatumUtil, "Lock" for KomplexHelper of the lock package, and null for a JDK class.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import DE.gardetro.util.datum.DatumUtil;
import DE.gardetro.util.lock.KomplexHelper;

import org.junit.jupiter.api.Test;

class KomplexFinderTest {

    @Test
    void komplexAusDemKomplexHelperDesPakets() {
        assertEquals("Util", KomplexFinder.findKomplex(DatumUtil.class));
        assertEquals("Lock", KomplexFinder.findKomplex(KomplexHelper.class));
        assertNull(KomplexFinder.findKomplex(String.class));
    }
}
