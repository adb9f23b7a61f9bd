/*
 * Checks that the single ReferenceHolder is published in the system properties under the key
 * ReferenceHolder. It also checks that the holder keeps values by key, takes a null value and
 * returns the removed value from remove.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class ReferenceHolderTest {

    @Test
    void globaleReferenzenInDenSystemProperties() {
        Object wert = new Object();
        ReferenceHolder holder = ReferenceHolder.getInstance();
        assertSame(holder, System.getProperties().get("ReferenceHolder"));
        holder.put("schluessel", wert);
        holder.put("leer", null);
        // A second getInstance call reaches the same map, so it sees the value put before.
        assertSame(wert, ReferenceHolder.getInstance().get("schluessel"));
        assertNull(holder.get("leer"));
        assertSame(wert, holder.remove("schluessel"));
        assertNull(holder.get("schluessel"));
    }
}
