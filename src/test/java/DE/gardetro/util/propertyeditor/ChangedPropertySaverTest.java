/*
 * Checks that ChangedPropertySaver writes one property into a .properties resource, which it finds
 * on the classpath by a dotted name without extension, and keeps the other keys. Each test writes
 * its resource files into the folder of the compiled test class and deletes them in finally.
 */
package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class ChangedPropertySaverTest {

    @Test
    void writesOneKeyIntoPropertiesResource() throws Exception {
        // a resource on the classpath, next to this test class
        File resource = new File(new File(ChangedPropertySaverTest.class.getResource("").toURI()), "SaverTest.properties");
        Properties before = new Properties();
        before.setProperty("Quelle.Pfad", "alt/");
        before.setProperty("Signable", "false");
        try (OutputStream out = new FileOutputStream(resource)) {
            before.store(out, null);
        }
        try {
            // The constructor taking resource name, key and value performs the write by itself; no
            // store call follows.
            new ChangedPropertySaver("DE.gardetro.util.propertyeditor.SaverTest", "Quelle.Pfad", "/opt/jars/");

            Properties after = new Properties();
            try (InputStream in = new FileInputStream(resource)) {
                after.load(in);
            }
            assertEquals("/opt/jars/", after.getProperty("Quelle.Pfad"));
            // Signable was not named, so it must keep its value.
            assertEquals("false", after.getProperty("Signable"));
        } finally {
            resource.delete();
        }
    }

    @Test
    void secondParamSourceIsReadAndWritten() throws Exception {
        File folder = new File(ChangedPropertySaverTest.class.getResource("").toURI());
        File a = new File(folder, "SaverA.properties");
        File b = new File(folder, "SaverB.properties");
        Files.writeString(a.toPath(), "a=1\n");
        Files.writeString(b.toPath(), "b=2\n");
        try {
            ChangedPropertySaver saver = new ChangedPropertySaver();
            saver.setParamSource("DE.gardetro.util.propertyeditor.SaverA");
            // The second setParamSource replaces the first: SaverA stays exactly as written, while
            // SaverB gets c=3 and keeps b=2.
            saver.setParamSource("DE.gardetro.util.propertyeditor.SaverB");
            saver.setProperty("c", "3");
            saver.store();

            assertEquals("a=1\n", Files.readString(a.toPath()));
            Properties after = new Properties();
            try (InputStream in = new FileInputStream(b)) {
                after.load(in);
            }
            assertEquals("2", after.getProperty("b"));
            assertEquals("3", after.getProperty("c"));
        } finally {
            a.delete();
            b.delete();
        }
    }
}
