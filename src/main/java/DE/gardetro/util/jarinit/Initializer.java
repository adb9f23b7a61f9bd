package DE.gardetro.util.jarinit;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Die Initialisierungs-Angaben eines Jars (oder Klassen-Verzeichnisses).
 * Ein Jar deklariert sie in der Ressource <code>META-INF/jarinit.properties</code>:
 * <pre>
 * Schema.1=DE/gardetro/xyz/schema1.xml
 * Schema.2=DE/gardetro/xyz/schema2.xml
 * log4j=config.log4j_xyz
 * Initializer.1=DE.gardetro.xyz.XyzInit
 * </pre>
 * Ein Eintrag gehoert zum Hauptschluessel <code>X</code>, wenn sein Schluessel
 * <code>X</code> ist oder mit <code>X.</code> beginnt. Die unter
 * <code>Initializer</code> genannten Klassen (Runnable) werden bei {@link #init()} ausgefuehrt.
 *
 * @see InitProvider
 */
public class Initializer {

    public static final String RCS_REVISION = "$Revision$";

    /** Hauptschluessel der beim Initialisieren auszufuehrenden Klassen */
    public static final String KEY_INITIALIZER = "Initializer";

    private final String source;
    private final Properties declaration;

    /**
     * @param source      Herkunft der Angaben (URL der Ressource)
     * @param declaration die Angaben
     */
    public Initializer(String source, Properties declaration) {
        this.source = source;
        this.declaration = declaration;
    }

    /**
     * @param mainKey Hauptschluessel
     * @return die Werte zum Hauptschluessel, nach Schluessel sortiert
     */
    public Set<String> getValues(String mainKey) {
        Set<String> result = new LinkedHashSet<String>();
        for (Iterator<String> it = keysOf(mainKey).iterator(); it.hasNext();) {
            result.add(declaration.getProperty(it.next()).trim());
        }
        return result;
    }

    /**
     * @param mainKey Hauptschluessel
     * @return die Eintraege <code>mainKey.x=y</code> als <code>x=y</code>
     */
    public Properties getProperties(String mainKey) {
        Properties result = new Properties();
        for (Iterator<String> it = keysOf(mainKey).iterator(); it.hasNext();) {
            String key = it.next();
            if (key.length() > mainKey.length()) {
                result.setProperty(key.substring(mainKey.length() + 1), declaration.getProperty(key).trim());
            }
        }
        return result;
    }

    /**
     * Fuehrt die unter <code>Initializer</code> genannten Klassen aus.
     */
    public void init() {
        for (Iterator<String> it = getValues(KEY_INITIALIZER).iterator(); it.hasNext();) {
            String className = it.next();
            try {
                ((Runnable) Class.forName(className).getDeclaredConstructor().newInstance()).run();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Initializer " + className + " aus " + source, e);
            }
        }
    }

    private Set<String> keysOf(String mainKey) {
        Set<String> keys = new TreeSet<String>();
        for (Iterator<String> it = declaration.stringPropertyNames().iterator(); it.hasNext();) {
            String key = it.next();
            if (key.equals(mainKey) || key.startsWith(mainKey + ".")) {
                keys.add(key);
            }
        }
        return keys;
    }

    public String toString() {
        return source;
    }
}
