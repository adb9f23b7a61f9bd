package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
            new ChangedPropertySaver("DE.gardetro.util.propertyeditor.SaverTest", "Quelle.Pfad", "/opt/jars/");

            Properties after = new Properties();
            try (InputStream in = new FileInputStream(resource)) {
                after.load(in);
            }
            assertEquals("/opt/jars/", after.getProperty("Quelle.Pfad"));
            assertEquals("false", after.getProperty("Signable"));
        } finally {
            resource.delete();
        }
    }
}
