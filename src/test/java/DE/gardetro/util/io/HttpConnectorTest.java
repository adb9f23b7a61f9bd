/*
 * Starts a JDK HttpServer on the loopback address with one context, which answers HEAD without a
 * body and any other method with a 13000-byte text ("Hilfe-Inhalt\n" is 13 bytes, repeated 1000
 * times). HttpConnector downloads that text and checks whether a present and an absent path are
 * reachable. Downloads of the absent path must throw IllegalStateException. The server is stopped
 * in finally so a failed assertion does not leave it bound.
 */
package DE.gardetro.util.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/** A file downloaded from a local HTTP server, and the reachability check. */
class HttpConnectorTest {

  @Test
  void downloadsAndChecks(@TempDir Path dir) throws Exception {
    byte[] body = "Hilfe-Inhalt\n".repeat(1000).getBytes(StandardCharsets.UTF_8);
    // Port 0 lets the system pick a free port, which is read back from getAddress when the base
    // URL is built.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/hilfe.txt", exchange -> {
      // A length of -1 tells HttpServer that no body follows, as a HEAD reply requires; paths
      // without a context, such as /fehlt.txt, get the server's default 404.
      exchange.sendResponseHeaders(200, exchange.getRequestMethod().equals("HEAD") ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (!exchange.getRequestMethod().equals("HEAD"))
          out.write(body);
      }
    });
    server.start();
    try {
      String base = "http://127.0.0.1:" + server.getAddress().getPort();
      File target = dir.resolve("hilfe.txt").toFile();
      HttpConnector.downloadFile(new URL(base + "/hilfe.txt"), target);
      assertArrayEquals(body, Files.readAllBytes(target.toPath()));

      assertTrue(HttpConnector.pruefeHttpRessource(new URL(base + "/hilfe.txt")));
      assertFalse(HttpConnector.pruefeHttpRessource(new URL(base + "/fehlt.txt")));
      // The target lies in a folder that does not exist, so the test does not depend on the
      // failure happening before the file is created.
      assertThrows(IllegalStateException.class,
          () -> HttpConnector.downloadFile(new URL(base + "/fehlt.txt"), dir.resolve("x").toFile()));
      // a failed download leaves an existing file as it was
      assertThrows(IllegalStateException.class, () -> HttpConnector.downloadFile(new URL(base + "/fehlt.txt"), target));
      // The existing target still holds the full 13000 bytes after the failed second download.
      assertArrayEquals(body, Files.readAllBytes(target.toPath()));
    } finally {
      server.stop(0);
    }
  }
}
