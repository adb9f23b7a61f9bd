package DE.gardetro.util.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

/** A client and a server socket on loopback exchange data through the compressing (and ciphering) streams. */
class CompressingSocketFactoryTest {

  @Test
  void exchangesDataAndCountsBytes() throws Exception {
    CompressingSocketObserver observer = CompressingSocketObserver.instance();
    observer.reset();
    byte[] request = "Anfrage an den Server; ".repeat(4000).getBytes(StandardCharsets.UTF_8);
    byte[] answer = exchange(new CompressingSocketFactory(), request);
    assertArrayEquals(("OK " + request.length).getBytes(StandardCharsets.UTF_8), answer);

    // both ends run in this JVM: the output counters count what both sent, the input counters what both
    // read (other RMI traffic of the JVM may add a little)
    assertTrue(observer.getPlainOutputStreamCounter().getValue() >= request.length + answer.length);
    assertTrue(observer.getPlainInputStreamCounter().getValue() >= request.length + answer.length);
    assertTrue(observer.getSocketOutputStreamCounter().getValue() < request.length / 10);
    assertTrue(observer.getSocketInputStreamCounter().getValue() < request.length / 10);

    assertArrayEquals(answer, exchange(new CipherSocketFactory(), request));
  }

  /** Sends request from a client socket; the server answers with "OK " and the length it read. */
  static byte[] exchange(CompressingSocketFactory factory, byte[] request) throws Exception {
    factory.setBindAddress("127.0.0.1");
    ExecutorService executor = Executors.newSingleThreadExecutor();
    try (ServerSocket serverSocket = factory.createServerSocket(0)) {
      Future<Void> server = executor.submit(() -> {
        try (Socket socket = serverSocket.accept()) {
          InputStream in = socket.getInputStream();
          byte[] read = in.readNBytes(request.length);
          OutputStream out = socket.getOutputStream();
          out.write(("OK " + read.length).getBytes(StandardCharsets.UTF_8));
          out.flush();
          assertEquals(-1, in.read());
          out.close();
        }
        return null;
      });
      Socket client = factory.createSocket("127.0.0.1", serverSocket.getLocalPort());
      OutputStream out = client.getOutputStream();
      out.write(request);
      out.flush();
      client.shutdownOutput();
      byte[] answer = client.getInputStream().readAllBytes();
      client.close();
      server.get();
      return answer;
    } finally {
      executor.shutdownNow();
    }
  }
}
