package DE.gardetro.util.jarinit;

import DE.gardetro.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * Liefert die Eintraege des Klassenpfads und die Versionen der Jars darauf.
 */
public class ClassPathAnalyzer {

    public static final String RCS_REVISION = "$Revision$";

    private static final ClassPathAnalyzer instance = new ClassPathAnalyzer();

    public static ClassPathAnalyzer getInstance() {
        return instance;
    }

    private ClassPathAnalyzer() {
    }

    /**
     * @return die Eintraege des Klassenpfads (java.class.path) als File
     */
    public List<File> getClassPath() {
        List<File> result = new ArrayList<File>();
        StringTokenizer st = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
        while (st.hasMoreTokens()) {
            result.add(new File(st.nextToken()));
        }
        return result;
    }

    /**
     * @return Jar-Name (ohne Pfad) auf die Attribute des Jars, fuer alle Jar- und
     *         Zip-Dateien des Klassenpfads
     */
    public Map<String, JarFileAttribute> getBausteinVersionen() {
        Map<String, JarFileAttribute> result = new TreeMap<String, JarFileAttribute>();
        for (Iterator<File> it = getClassPath().iterator(); it.hasNext();) {
            File file = it.next();
            if (!file.isFile()) {
                continue;
            }
            try {
                result.put(file.getName(), JarFileAttribute.read(file));
            } catch (IOException e) {
                Log.logger().error("Klassenpfad-Eintrag nicht lesbar: " + file, e);
            }
        }
        return result;
    }
}
