/*
 * Sets jboss.bind.address to the loopback address and checks that a new BindAddress reports that
 * string as its server address and resolves it to a loopback address. The finally block restores
 * the earlier value of the property, or clears it if it was absent.
 */
package DE.gardetro.util.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The server address from jboss.bind.address. */
class BindAddressTest {

  @Test
  void addressFromSystemProperty() {
    String before = System.getProperty("jboss.bind.address");
    System.setProperty("jboss.bind.address", "127.0.0.1");
    try {
      BindAddress bindAddress = new BindAddress();
      assertEquals("127.0.0.1", bindAddress.getServerAddress());
      assertTrue(bindAddress.getAddress().isLoopbackAddress());
    } finally {
      if (before == null)
        System.clearProperty("jboss.bind.address");
      else
        System.setProperty("jboss.bind.address", before);
    }
  }
}
