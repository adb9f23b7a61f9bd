/*
 * Checks how HelpSystem and SwingHelpSupport pick help pages. Online, pages are found through a
 * context.xml served by a local HTTP server and probed with HEAD; offline, they come from a folder
 * under Pfad.OfflineDokumente whose path holds a space. Both tests run only where the desktop
 * cannot browse, so opening a page ends in UnsupportedOperationException. Settings are laid over
 * the singleton's Konfig by mitWerten, and the CS mode and the environment object are put back in
 * finally blocks.
 */
package DE.gardetro.util.help;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Desktop;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.VorrangKonfig;
import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.meldung.MeldungProzessorSupport;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class HelpSystemTest {

    static final String CONTEXT = "<context><item url=\"seiten/Kasse.htm\"/><item url=\"seiten/Kasse.Info.htm\"/>"
            + "<item url=\"Lager/Lager.Druck.htm\"/></context>";

    @Test
    void seiteAusDerContextXmlDerOnlineHilfe(@TempDir Path home) throws Throwable {
        // Under Xvfb the desktop has no BROWSE action; with a real browser the pages would open in it.
        assumeTrue(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        List<String> anfragen = new CopyOnWriteArrayList<String>();
        // Binds to loopback on port 0 so the system picks a free port, which is read back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", x -> {
            anfragen.add(x.getRequestMethod() + " " + x.getRequestURI().getPath());
            byte[] inhalt = x.getRequestURI().getPath().endsWith("context.xml")
                    ? CONTEXT.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 sends headers with no body; this covers HEAD and every path other
            // than context.xml, which gets an empty answer.
            x.sendResponseHeaders(200, x.getRequestMethod().equals("HEAD") || inhalt.length == 0 ? -1 : inhalt.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(inhalt);
            }
        });
        server.start();
        // The Konfig is taken before setServer, which changes the CS mode until resetCSMode in
        // finally.
        Konfig basis = HelpSystem.getInstance().getKonfig();
        DegProperties.getInstance().setServer();
        try {
            // getInstance loaded HelpSystemRes and config/ProfilCS
            assertNotNull(basis);
            assertTrue(Files.isDirectory(Path.of(basis.getParam("Pfad.OfflineDokumente"))));
            Properties werte = new Properties();
            // Points the online help at /hilfe on the local server and App.Home at a temp folder,
            // where context.tmp must not remain.
            werte.setProperty("http.NetHelpOnline", "http://127.0.0.1:" + server.getAddress().getPort() + "/hilfe");
            werte.setProperty("App.Home", home.toString());
            mitWerten(werte, () -> {
                HelpSupport support = new SwingHelpSupport();
                oeffne(() -> support.openHelpBroker("Kasse", "Info"));
                assertTrue(anfragen.contains("GET /hilfe/context.xml"));
                // Kasse with Info has its own entry, seiten/Kasse.Info.htm, which is probed with
                // HEAD after context.xml was fetched.
                assertEquals("HEAD /hilfe/seiten/Kasse.Info.htm", anfragen.get(anfragen.size() - 1));
                oeffne(() -> support.openHelpBroker("Kasse", "Druck"));
                // There is no Kasse.Druck entry, so Druck falls back to the module page
                // seiten/Kasse.htm.
                assertEquals("HEAD /hilfe/seiten/Kasse.htm", anfragen.get(anfragen.size() - 1));
                oeffne(() -> support.openHelpBroker("Lager", "Druck"));
                // The Lager entry sits in a different folder and is used with that folder.
                assertEquals("HEAD /hilfe/Lager/Lager.Druck.htm", anfragen.get(anfragen.size() - 1));
                oeffne(() -> support.openHelpBroker("Unbekannt", null));
                // An unknown module with no topic ends at default.htm.
                assertEquals("HEAD /hilfe/default.htm", anfragen.get(anfragen.size() - 1));
                assertFalse(Files.exists(home.resolve("context.tmp")));
            });
        } finally {
            DegProperties.getInstance().resetCSMode();
            server.stop(0);
        }
    }

    @Test
    void offlineHilfeImOrdnerMitLeerzeichen(@TempDir Path ablage) throws Throwable {
        assumeTrue(!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        // The space in "Eigene Dateien" checks that such a path is handled.
        Path projekt = Files.createDirectories(ablage.resolve("Eigene Dateien/profilcs-Hilfe-Offline"));
        Files.writeString(projekt.resolve("context.xml"), CONTEXT);
        Files.writeString(projekt.resolve("default.htm"), "Hilfe");
        Files.createDirectories(projekt.resolve("seiten"));
        Files.writeString(projekt.resolve("seiten/Kasse.htm"), "Kasse");
        String schluessel = MeldungProzessorSupport.class.getName();
        Object supportVorher = DegEnvironment.getEnv().getEnvObject(schluessel);
        List<String> meldungen = new CopyOnWriteArrayList<String>();
        DegEnvironment.getEnv().addEnvObject(schluessel,
                (MeldungProzessorSupport) m -> (reaktion, daten) -> meldungen.add(m.getText()));
        DegProperties.getInstance().setStandalone();
        try {
            Properties werte = new Properties();
            werte.setProperty("Pfad.OfflineDokumente", ablage.resolve("Eigene Dateien") + "/");
            mitWerten(werte, () -> {
                // the pages reach the desktop's browser, which is missing here
                HelpSystem hilfe = HelpSystem.getInstance();
                // Both calls end at the missing browser, and meldungen stays empty, so neither
                // reported a message.
                assertThrows(UnsupportedOperationException.class, () -> hilfe.openHelpBroker());
                assertThrows(UnsupportedOperationException.class, () -> hilfe.openHelpBroker("Kasse", null));
                assertEquals(List.of(), meldungen);
            });
        } finally {
            if (supportVorher != null) {
                DegEnvironment.getEnv().addEnvObject(schluessel, supportVorher);
            } else {
                DegEnvironment.getEnv().removeEnvKey(schluessel);
            }
            DegProperties.getInstance().resetCSMode();
        }
    }

    /**
     * Runs the calls with the values over the help system's own settings and with no context map
     * loaded yet; both are put back afterwards.
     */
    private static void mitWerten(Properties werte, Executable ablauf) throws Throwable {
        HelpSystem hilfe = HelpSystem.getInstance();
        Konfig basis = hilfe.getKonfig();
        // Sets the fields _konfig and helpUrlMap through reflection. The config becomes a
        // VorrangKonfig with werte ahead of the base, and the map is cleared so the context is
        // loaded again under the new values.
        java.lang.reflect.Field konfig = HelpSystem.class.getDeclaredField("_konfig");
        konfig.setAccessible(true);
        java.lang.reflect.Field karte = HelpSystem.class.getDeclaredField("helpUrlMap");
        karte.setAccessible(true);
        Object karteVorher = karte.get(hilfe);
        try {
            konfig.set(hilfe, new VorrangKonfig(werte, basis));
            karte.set(hilfe, null);
            ablauf.execute();
        } finally {
            // Both fields get their old values back even if the calls fail, since every test
            // shares the one HelpSystem instance.
            konfig.set(hilfe, basis);
            karte.set(hilfe, karteVorher);
        }
    }

    /** The page is handed to the desktop's browser, which is missing here (see the assumption above). */
    private static void oeffne(Runnable aufruf) {
        try {
            aufruf.run();
        } catch (UnsupportedOperationException keinBrowser) {
        }
    }
}
