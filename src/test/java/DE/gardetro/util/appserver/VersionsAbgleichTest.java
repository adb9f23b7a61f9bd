/*
 * Compares component versions between client and server with VersionsAbgleich. First it runs in
 * the real setting, where both sides read the same class path. Then it calls vergleicheVersionen
 * with hand-made maps. The result holds one German message per differing or missing component, in
 * the order of the given name list.
 */
package DE.gardetro.util.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DE.gardetro.util.appserver.ejb.ServerInfoEJB;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.ejb.EjbHost;
import DE.gardetro.util.jarinit.ClassPathAnalyzer;
import DE.gardetro.util.jarinit.JarFileAttribute;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The client's component versions against the server's, from the ServerInfoEJB. */
@ExtendWith(EjbHost.class)
class VersionsAbgleichTest {

    @Test
    void clientUndServerGleichOderFehlerliste() throws Exception {
        // client and server share this JVM's class path: nothing differs, so no message and no exit
        new VersionsAbgleich().ausfuehren();
        ServerInfoEJB serverInfo = (ServerInfoEJB) EjbHelper.getInstance().createSessionBean(ServerInfoEJB.class);
        // The bean's component names must equal the local ones; that is why ausfuehren found
        // nothing to report.
        assertEquals(ClassPathAnalyzer.getInstance().getBausteinVersionen().keySet(), serverInfo.getBausteinVersionen().keySet());

        Map<String, JarFileAttribute> client = Map.of(
                "util.jar", new JarFileAttribute("util.jar", "1.2"),
                "hilfe.zip", new JarFileAttribute("hilfe.zip", "1"));
        Map<String, JarFileAttribute> server = Map.of(
                "util.jar", new JarFileAttribute("util.jar", "1.3"),
                "hilfe.zip", new JarFileAttribute("hilfe.zip", "2"));
        // hilfe.zip also differs, 1 against 2, yet produces no message. neu.jar is in the name
        // list but in neither map, and is reported as missing on the client.
        assertEquals(List.of("Der Baustein util.jar hat auf dem Server die Version 1.3, auf dem Client die Version 1.2.",
                             "Der Baustein neu.jar fehlt auf dem Client."),
                new VersionsAbgleich().vergleicheVersionen(client, server, List.of("util.jar", "hilfe.zip", "neu.jar")));
    }
}
