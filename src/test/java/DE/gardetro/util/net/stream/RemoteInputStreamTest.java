/*
 * Checks that a RemoteInputStream and a RemoteOutputStream still move data after each has been
 * serialized and deserialized through a MarshalledObject, where the copies reach their exported
 * server ends through RMI stubs. The host name and the bind address are forced to loopback, and
 * the earlier values are restored in the finally block together with unexporting both server ends.
 */
package DE.gardetro.util.net.stream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import org.junit.jupiter.api.Test;

/**
 * A stream read and written through RMI: the Remote*Stream is passed on as RMI passes it (its
 * exported server end travels as a stub) and is used on loopback.
 */
class RemoteInputStreamTest {

  @Test
  void streamReadAndWrittenThroughRmi() throws Exception {
    // setProperty returns the previous value, which is kept so that restore() can bring it back or
    // clear it.
    String hostname = System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    String bind = System.setProperty("jboss.bind.address", "127.0.0.1");
    byte[] data = "Inhalt über RMI\n".repeat(2000).getBytes(StandardCharsets.UTF_8);
    ByteArrayOutputStream target = new ByteArrayOutputStream();
    RemoteInputStream source = new RemoteInputStream(new ByteArrayInputStream(data));
    RemoteOutputStream sink = new RemoteOutputStream(target);
    try {
      // A MarshalledObject serializes its argument on construction, and get() deserializes it, so
      // this is a copy rather than the original.
      InputStream in = new MarshalledObject<InputStream>(source).get();
      OutputStream out = new MarshalledObject<OutputStream>(sink).get();
      // A proxy class shows that the copy's server end is a dynamic RMI stub and not the exported
      // object itself.
      assertTrue(Proxy.isProxyClass(serverEnd(in).getClass()));

      in.transferTo(out);
      // Flushed and closed before the comparison, so that every byte has reached target.
      out.flush();
      out.close();
      in.close();
      assertArrayEquals(data, target.toByteArray());
    } finally {
      // Unexported from the originals, which hold the exported objects; true forces the unexport
      // even if calls are still pending.
      UnicastRemoteObject.unexportObject(serverEnd(source), true);
      UnicastRemoteObject.unexportObject(serverEnd(sink), true);
      restore("java.rmi.server.hostname", hostname);
      restore("jboss.bind.address", bind);
    }
  }

  /**
   * The field name depends on the kind of stream, and reflection is needed because the field is
   * not public.
   */
  private static Remote serverEnd(Object stream) throws Exception {
    Field field = stream.getClass().getDeclaredField(
        stream instanceof InputStream ? "_serverInputStream" : "_serverOutputStream");
    field.setAccessible(true);
    return (Remote) field.get(stream);
  }

  private static void restore(String key, String value) {
    if (value == null)
      System.clearProperty(key);
    else
      System.setProperty(key, value);
  }
}
