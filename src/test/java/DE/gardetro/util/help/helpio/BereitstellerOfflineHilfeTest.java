/*
 * Serves a zip from a local HTTP server and runs
 * BereitstellerOfflineHilfe.bereitstellenOfflineHilfe with its static konfig pointed at that zip
 * and at a temp folder. A valid zip replaces the help folder, while a broken one raises
 * IOException and leaves the old help as it was.
 */
package DE.gardetro.util.help.helpio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.VorrangKonfig;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class BereitstellerOfflineHilfeTest {

    @Test
    void hilfeWirdGeladenUndEntpackt(@TempDir Path ablage) throws Throwable {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(zip)) {
            // Adds a directory entry plus default.htm, both under profilcs-Hilfe-Offline, the
            // folder the assertions read from.
            z.putNextEntry(new ZipEntry("profilcs-Hilfe-Offline/"));
            z.putNextEntry(new ZipEntry("profilcs-Hilfe-Offline/default.htm"));
            z.write("<html>Hilfe</html>".getBytes(StandardCharsets.UTF_8));
        }
        // Creates a file that isn't in the zip; its removal shows the old folder is replaced
        // rather than merged.
        Path alt = Files.createDirectories(ablage.resolve("profilcs-Hilfe-Offline")).resolve("alt.htm");
        Files.writeString(alt, "alt");
        mitHilfeZip(ablage, zip.toByteArray(), () -> {
            BereitstellerOfflineHilfe.bereitstellenOfflineHilfe();

            assertEquals("<html>Hilfe</html>", Files.readString(ablage.resolve("profilcs-Hilfe-Offline/default.htm")));
            assertFalse(Files.exists(alt));
            // The downloaded tmp.zip does not remain in the folder.
            assertFalse(Files.exists(ablage.resolve("tmp.zip")));
        });
    }

    @Test
    void kaputteZipBehaeltDieAlteHilfe(@TempDir Path ablage) throws Throwable {
        Path alt = Files.createDirectories(ablage.resolve("profilcs-Hilfe-Offline")).resolve("default.htm");
        Files.writeString(alt, "alt");
        mitHilfeZip(ablage, "kein zip".getBytes(StandardCharsets.UTF_8), () -> {
            // The bytes aren't a zip, so unpacking fails with IOException and the old default.htm
            // keeps "alt".
            assertThrows(java.io.IOException.class, BereitstellerOfflineHilfe::bereitstellenOfflineHilfe);

            assertEquals("alt", Files.readString(alt));
        });
    }

    /** Serves the bytes as the offline help zip and runs the job with the folder as Pfad.OfflineDokumente. */
    private static void mitHilfeZip(Path ablage, byte[] zip, Executable ablauf) throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hilfe/offline.zip", x -> {
            // HEAD requests get headers only (length -1); other requests get the whole zip.
            x.sendResponseHeaders(200, x.getRequestMethod().equals("HEAD") ? -1 : zip.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        java.lang.reflect.Field konfig = BereitstellerOfflineHilfe.class.getDeclaredField("konfig");
        konfig.setAccessible(true);
        // Saves the static field so it can be put back in finally, leaving other tests the former
        // config.
        Object vorher = konfig.get(null);
        try {
            Properties werte = new Properties();
            werte.setProperty("http.NetHelpOffline", "http://127.0.0.1:" + server.getAddress().getPort() + "/hilfe/offline.zip");
            werte.setProperty("Pfad.OfflineDokumente", ablage.toString() + "/");
            // VorrangKonfig puts these two values ahead of the general config from KonfigFactory.
            konfig.set(null, new VorrangKonfig(werte, KonfigFactory.getKonfig()));
            ablauf.execute();
        } finally {
            konfig.set(null, vorher);
            server.stop(0);
        }
    }
}
