/*
 * Reads a jar's manifest to build a name/version pair that cannot change once built, can be
 * serialized, and prints as "name version". read opens the jar and prefers Implementation-Version
 * over Specification-Version. If neither is present it uses an empty string, so read never yields
 * a null version; the public constructor takes any values as given.
 */
package DE.gardetro.util.jarinit;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Name und Version eines Jars ("Baustein"), gelesen aus seinem Manifest
 * (Implementation-Version, sonst Specification-Version, sonst leer).
 */
public class JarFileAttribute implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String RCS_REVISION = "$Revision$";

    private final String jarFileName;
    private final String jarFileVersion;

    public JarFileAttribute(String jarFileName, String jarFileVersion) {
        this.jarFileName = jarFileName;
        this.jarFileVersion = jarFileVersion;
    }

    /**
     * Liest Name und Version aus dem Manifest des Jars.
     */
    public static JarFileAttribute read(File jar) throws IOException {
        String version = null;
        // The JarFile holds an open file handle, so it is closed in finally even when getManifest
        // throws.
        JarFile jarFile = new JarFile(jar);
        try {
            Manifest manifest = jarFile.getManifest();
            // A jar without a manifest leaves version null, which becomes "" below.
            if (manifest != null) {
                Attributes main = manifest.getMainAttributes();
                version = main.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
                if (version == null) {
                    version = main.getValue(Attributes.Name.SPECIFICATION_VERSION);
                }
            }
        } finally {
            jarFile.close();
        }
        // Only the short file name is kept, not the path: /lib/a.jar with Implementation-Version
        // 1.2 prints as "a.jar 1.2".
        return new JarFileAttribute(jar.getName(), version == null ? "" : version);
    }

    public String getJarFileVersion() {
        return jarFileVersion;
    }

    /**
     * An instance built directly with a null version prints it as "null".
     */
    public String toString() {
        return jarFileName + " " + jarFileVersion;
    }
}
