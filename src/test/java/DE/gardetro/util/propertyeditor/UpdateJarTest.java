/*
 * Builds a jar that holds one properties entry and no manifest. It then parses replacement
 * properties text into the node table, keyed by jar and entry name, and lets UpdateJar rewrite the
 * jar in the temporary directory. Finally it reads the entry back to check that the new text
 * replaced the old one.
 */
package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateJarTest {

    @Test
    void jarOhneManifestWirdAktualisiert(@TempDir File dir) throws Exception {
        // ZipOutputStream is used instead of JarOutputStream, so the archive gets no META-INF
        // manifest.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, "ohne.jar")))) {
            out.putNextEntry(new ZipEntry("deg.properties"));
            out.write("servername=alt\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        Map<String, PropertyParser.PropFileNode> tabelle = new HashMap<>();
        // The key comes from tabellenSchluessel, built from the same jar and entry names that
        // updateJar receives below.
        tabelle.put(PropertyEditor.tabellenSchluessel("ohne.jar", "deg.properties"),
            new PropertyParser(new BufferedReader(new StringReader("servername=neu\n"))).parse());

        // The directory is passed with a trailing separator, and the jar name is passed
        // separately.
        new UpdateJar().updateJar(dir.getPath() + "/", "ohne.jar", List.of("deg.properties"), tabelle);

        try (JarFile jar = new JarFile(new File(dir, "ohne.jar"));
             InputStream in = jar.getInputStream(jar.getJarEntry("deg.properties"))) {
            assertEquals("servername=neu\n", new String(in.readAllBytes(), StandardCharsets.ISO_8859_1));
        }
    }
}
