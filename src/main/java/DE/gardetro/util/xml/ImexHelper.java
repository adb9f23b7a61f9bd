package DE.gardetro.util.xml;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.ResourceLoader;
import DE.gardetro.util.Log;
import DE.gardetro.util.degexception.DegRTException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.exolab.castor.mapping.Mapping;
import org.xml.sax.InputSource;

/**
 * Allgemeine Hilfsmethoden fuer Im- und Export von Objekten.
 */
public final class ImexHelper {

    /**
     * Erzeugung einer URL zu einem Dateinamen
     * 
     * @param filename
     * @return URL des Filenames
     */
    public static URL url(String filename) {
        try {
            // Relative names are resolved against the working directory, e.g. "data/a.xml" run
            // from C:\work gives file:/C:/work/data/a.xml.
            return new URL("file", null, filename(filename));
        } catch (MalformedURLException e) {
            throw new DegRTException(e);
        }
    }

    /**
     * Erzeugung einer InputSource zu einem Dateinamen
     * 
     * @param filename Dateiname
     * @return InputSource Objekt
     */
    public static InputSource inputSource(String filename) {
        // The InputSource carries only the URL as systemId; the parser opens it itself.
        return new InputSource(url(filename).toString());
    }

    /**
     * Konfiguriere das Mapping des Castor XML-Frameworks mit den
     * Mapping-Files, die in der Konfig unter "Mappings" gelistet werden.
     * 
     * @param mapping Das zu konfigurierende Mapping.
     * @param konfig Konfiguration, in der die Mappings eingetragen sind.
     */
    public static void configureMapping(Mapping mapping, Konfig konfig) {
        // Files are loaded in the order listed in the Konfig. The first failure is logged and
        // rethrown, leaving the mapping partly loaded.
        Iterator i = collectMappingFiles(konfig).iterator();
        while (i.hasNext()) {
            try {
                URL mappingFile = (URL) i.next();
                mapping.loadMapping(inputSource(mappingFile));
            } catch (Exception ex) {
                Log.logger().error(
                        "Exception beim Laden des des XML-Mappings:\n", ex);
                throw new DegRTException(ex);
            }
        }
    }

    /**
     * erzeugung einer InputSource aus einer URL
     * 
     * @param url
     * @return InputSource
     */
    public static InputSource inputSource(URL url) {
        return new InputSource(url.toString());
    }

    /**
     * Sammle die in der Konfig spezifizierten XML-Mappingfiles.
     * 
     * @param k Konfiguration mit einem gueltigen XML-Mapping Abschnitt.
     * @return Liste der Files, die spezifiziert sind.
     */
    public static List collectMappingFiles(Konfig k) {
        List result = new ArrayList();
        // "Mappings" holds whitespace-separated names; each name N is read as parameter
        // "xmlmapping.N", whose trimmed value plus ".xml" is a CLASSPATH resource. Example:
        // Mappings="a b" and xmlmapping.a="map/a" give "/map/a.xml".
        StringTokenizer t = new StringTokenizer(k
                .getParam(MAPPINGS_TOKEN_PATH));
        while (t.hasMoreTokens()) {
            String token = XMLMAPPING_TOKEN_PATH + t.nextToken();
            String fileName = "/" + k.getParam(token).trim() + ".xml";
            URL url = ResourceLoader.getResource(fileName);
            // A missing mapping file is only logged at info level and skipped, not treated as an
            // error.
            if (url == null) {
                Log.logger().info(
                        "XML-Mapping \"" + fileName + "\" nicht gefunden");
                continue;
            }
            result.add(url);
        }
        return result;
    }

    /**
     * Wandelt einen Dateinamen in einen absoluten, URL-kompatiblen Pfad mit '/' als Separator und fuehrendem '/' um.
     * 
     * @param filename
     * @return Liefert den Pfad zur Datei
     */
    private static String filename(String filename) {
        File file = new File(filename);
        String path = file.getAbsolutePath();
        String fSep = File.separator;
        // Only single-character separators are replaced; on Unix "/" is replaced by itself.
        if (fSep != null && fSep.length() == 1) {
            path = path.replace(fSep.charAt(0), '/');
        }
        // Windows paths such as "C:/x" get a leading slash, giving "/C:/x" as the URL path.
        if (path.length() > 0 && path.charAt(0) != '/') {
            path = '/' + path;
        }
        return path;
    }

    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * Konfig-Parameter mit der Liste der Mapping-Namen.
     */
    private static final String MAPPINGS_TOKEN_PATH = "Mappings";

    /**
     * Praefix der Konfig-Parameter, die den Pfad eines Mapping-Files enthalten.
     */
    private static final String XMLMAPPING_TOKEN_PATH = "xmlmapping.";
}
