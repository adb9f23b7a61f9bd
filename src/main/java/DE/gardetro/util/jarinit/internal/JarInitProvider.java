package DE.gardetro.util.jarinit.internal;

import DE.gardetro.util.Log;
import DE.gardetro.util.jarinit.Initializer;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Sammelt die Initialisierungs-Angaben aller Jars des Klassenpfads
 * (Ressource {@link #RESOURCE}, je Jar ein {@link Initializer}) und fuehrt die
 * Initialisierung aus. Die Angaben werden beim ersten Zugriff gelesen.
 */
public class JarInitProvider {

    public static final String RCS_REVISION = "$Revision$";

    /** Ressource, in der ein Jar seine Initialisierungs-Angaben deklariert */
    public static final String RESOURCE = "META-INF/jarinit.properties";

    private List<Initializer> initializers;

    /**
     * Fuehrt alle Initializer in der Reihenfolge des Klassenpfads aus.
     */
    public void init() {
        for (Iterator<Initializer> it = getAllInitializer().iterator(); it.hasNext();) {
            Initializer initializer = it.next();
            Log.logger().info("Initialisierung: " + initializer);
            initializer.init();
        }
    }

    /**
     * @param mainKey Hauptschluessel
     * @return die Werte aller Jars zum Hauptschluessel, in der Reihenfolge des Klassenpfads
     */
    public Set<String> getValues(String mainKey) {
        Set<String> result = new LinkedHashSet<String>();
        for (Iterator<Initializer> it = getAllInitializer().iterator(); it.hasNext();) {
            result.addAll(it.next().getValues(mainKey));
        }
        return result;
    }

    /**
     * @param mainKey Hauptschluessel
     * @return die Eintraege <code>mainKey.x=y</code> aller Jars als <code>x=y</code>
     */
    public Properties getProperties(String mainKey) {
        Properties result = new Properties();
        for (Iterator<Initializer> it = getAllInitializer().iterator(); it.hasNext();) {
            result.putAll(it.next().getProperties(mainKey));
        }
        return result;
    }

    /**
     * Verwirft die gelesenen Angaben; der naechste Zugriff liest sie neu.
     */
    public synchronized void reset() {
        initializers = null;
    }

    public synchronized void setAllInitializer(List<Initializer> initializers) {
        this.initializers = new ArrayList<Initializer>(initializers);
    }

    private synchronized List<Initializer> getAllInitializer() {
        if (initializers == null) {
            initializers = readInitializers();
        }
        return initializers;
    }

    private static List<Initializer> readInitializers() {
        List<Initializer> result = new ArrayList<Initializer>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) {
                loader = JarInitProvider.class.getClassLoader();
            }
            for (Enumeration<URL> e = loader.getResources(RESOURCE); e.hasMoreElements();) {
                URL url = e.nextElement();
                Properties declaration = new Properties();
                InputStream in = url.openStream();
                try {
                    declaration.load(in);
                } finally {
                    in.close();
                }
                result.add(new Initializer(url.toString(), declaration));
            }
        } catch (IOException e) {
            throw new IllegalStateException("Lesen von " + RESOURCE, e);
        }
        return result;
    }
}
