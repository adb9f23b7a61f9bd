/*
 * Checks the mode and level flags of DegProperties: this setup is standalone rather than client or
 * server, and Amt and dezentral rather than Land or zentral. An unknown key gives null.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DegPropertiesTest {

    @Test
    void modusUndEbeneAusDegProperties() {
        DegProperties props = DegProperties.getInstance();
        assertTrue(props.isStandalone());
        assertFalse(props.isClient() || props.isServer());
        assertTrue(props.isAmt() && props.isDezentral());
        assertFalse(props.isLand() || props.isZentral());
        assertNull(props.getProperty("gibt.es.nicht"));
    }
}
