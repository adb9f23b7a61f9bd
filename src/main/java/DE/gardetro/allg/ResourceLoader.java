package DE.gardetro.allg;

import java.net.URL;

/**
 * Hilfsklasse zum Laden von Resourcen aus dem Classpath.
 */
public class ResourceLoader {

    public static final String RCS_REVISION = "$Revision$";

    private ResourceLoader() {}

    /**
     * Sucht die Resource im Classpath. Der Name gilt immer absolut, ein
     * fuehrendes '/' ist erlaubt ("/deg.properties" und "deg.properties"
     * sind gleich).
     * @param resName Name der Resource, z.B. "DE/gardetro/util/net/AES.key.properties"
     * @return URL der Resource oder null, wenn sie nicht gefunden wird
     */
    public static URL getResource(String resName) {
        String name = resName.startsWith("/") ? resName.substring(1) : resName;
        return ResourceLoader.class.getClassLoader().getResource(name);
    }
}
