/*
 * Writes jar versions and manifest attributes to the application log. logJarFileVersion takes the
 * name/version map from ClassPathAnalyzer and logs one info line per value, in the map's iteration
 * order. logJar opens a single URL and reads its manifest, either through a jar connection or by
 * streaming the jar bytes, then logs each main attribute. Read failures become error log entries
 * instead of exceptions.
 */
package DE.gardetro.util.jarinit;

import DE.gardetro.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Schreibt die Versionen der Jars ins Log.
 */
public class JarLog {

    public static final String RCS_REVISION = "$Revision$";

    /**
     * Private constructor: the class offers only static methods.
     */
    private JarLog() {
    }

    /**
     * Eine Log-Zeile je Jar des Klassenpfads: Name und Version.
     */
    public static void logJarFileVersion() {
        Map<String, JarFileAttribute> versionen = ClassPathAnalyzer.getInstance().getBausteinVersionen();
        for (Iterator<JarFileAttribute> it = versionen.values().iterator(); it.hasNext();) {
            // Each line uses JarFileAttribute.toString, e.g. "Jar: a.jar 1.2".
            Log.logger().info("Jar: " + it.next());
        }
    }

    /**
     * Schreibt die Manifest-Eintraege eines Jars ins Log.
     * @param url URL des Jars (file:...) oder eines Eintrags darin (jar:...!/)
     */
    public static void logJar(URL url) {
        try {
            Manifest manifest;
            URLConnection connection = url.openConnection();
            // A jar: URL gives a JarURLConnection that reads the manifest itself; any other URL,
            // such as file:, is read as the raw jar bytes.
            if (connection instanceof JarURLConnection) {
                manifest = ((JarURLConnection) connection).getManifest();
            } else {
                InputStream in = connection.getInputStream();
                try {
                    // JarInputStream takes the manifest from the start of the stream and gives
                    // null if there is none. The connection's stream is closed in finally even
                    // when the jar is malformed.
                    manifest = new JarInputStream(in).getManifest();
                } finally {
                    in.close();
                }
            }
            // A missing manifest produces one info line and no attribute lines.
            if (manifest == null) {
                Log.logger().info("Jar " + url + ": kein Manifest");
                return;
            }
            for (Iterator<Map.Entry<Object, Object>> it = manifest.getMainAttributes().entrySet().iterator(); it.hasNext();) {
                Map.Entry<Object, Object> entry = it.next();
                // One info line per main attribute, in the attribute map's order, e.g. "Jar
                // file:/x.jar: Manifest-Version: 1.0".
                Log.logger().info("Jar " + url + ": " + entry.getKey() + ": " + entry.getValue());
            }
        } catch (IOException e) {
            // An IOException from opening or reading becomes an error entry with its stack trace;
            // runtime exceptions are not caught here.
            Log.logger().error("Jar nicht lesbar: " + url, e);
        }
    }
}
