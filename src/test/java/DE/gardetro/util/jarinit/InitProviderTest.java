/*
 * Builds two jars in a temp folder, each with an Implementation-Version and a declaration
 * resource, and checks what InitProvider reads from them through a context class loader. It then
 * points java.class.path at the jars and the folder between them. ClassPathAnalyzer must then
 * report the class path entries and a version per jar, and JarLog must log those versions. The
 * context loader and the system property are global, so both are restored in finally. The provider
 * is reset after the restore so that later reads see the normal class path again.
 */
package DE.gardetro.util.jarinit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.Log;
import DE.gardetro.util.jarinit.internal.JarInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InitProviderTest {

    /**
     * A static count, never reset, that Zaehler raises on each run; the test expects init to run
     * it exactly once.
     */
    static int runs;

    public static class Zaehler implements Runnable {
        public void run() {
            runs++;
        }
    }

    @Test
    void initWerteDerJarsUndIhreVersionen(@TempDir Path dir) throws Exception {
        // Declaration a holds two numbered Schema keys, a log4j value and an Initializer naming
        // Zaehler; b holds one Schema key with no number.
        File a = jar(dir, "a.jar", "1.0", "Schema.1=a/schema1.xml\nSchema.2=a/schema2.xml\nlog4j=config.log4j_a\n"
            + "Initializer=" + Zaehler.class.getName() + "\n");
        File b = jar(dir, "b.jar", "2.1", "Schema=b/schema.xml\n");

        InitProvider provider = InitProvider.getInstance();
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        // A null parent gives a loader that sees only the two jars and the bootstrap classes, so
        // during the block the library's own declaration stays out of the values.
        URLClassLoader loader = new URLClassLoader(new URL[] {a.toURI().toURL(), b.toURI().toURL()}, null);
        Thread.currentThread().setContextClassLoader(loader);
        // reset drops what the provider had read, so the next query reads the declarations through
        // the new loader.
        provider.reset();
        try {
            // Values come in jar order, then in declaration order: a's two numbered schemas, then
            // b's plain one.
            assertEquals(Arrays.asList("a/schema1.xml", "a/schema2.xml", "b/schema.xml"),
                Arrays.asList(provider.getValues("Schema").toArray()));
            assertTrue(provider.getValues("log4j").contains("config.log4j_a"));
            // Only the numbered keys become properties, with the number as key, so size is 2 and
            // b's plain "Schema" is not among them.
            Properties schemas = provider.getProperties("Schema");
            assertEquals("a/schema2.xml", schemas.getProperty("2"));
            assertEquals(2, schemas.size());
            provider.init();
            assertEquals(1, runs);
        } finally {
            Thread.currentThread().setContextClassLoader(old);
            loader.close();
            provider.reset();
        }
        // the declaration of this library itself
        assertTrue(provider.getValues("log4j").contains("DE.gardetro.util.measurement.log4j_statistic"));

        String classPath = System.getProperty("java.class.path");
        final List<Object> logged = new ArrayList<Object>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event.getMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Log.logger().addAppender(appender);
        // Three entries: a jar, the folder and a jar; the folder counts for getClassPath but adds
        // no version, so the version map holds 2.
        System.setProperty("java.class.path", a + File.pathSeparator + dir + File.pathSeparator + b);
        try {
            assertEquals(3, ClassPathAnalyzer.getInstance().getClassPath().size());
            Map<String, JarFileAttribute> versionen = ClassPathAnalyzer.getInstance().getBausteinVersionen();
            assertEquals(2, versionen.size());
            assertEquals("2.1", versionen.get("b.jar").getJarFileVersion());
            JarLog.logJarFileVersion();
            // Lines follow class path order and show each jar's file name with its manifest
            // version.
            assertEquals(Arrays.asList("Jar: a.jar 1.0", "Jar: b.jar 2.1"), logged);
        } finally {
            Log.logger().removeAppender(appender);
            System.setProperty("java.class.path", classPath);
        }
    }

    /**
     * Writes a jar whose manifest carries the given Implementation-Version and whose only other
     * entry is the declaration text under JarInitProvider.RESOURCE, encoded as ISO-8859-1.
     */
    private static File jar(Path dir, String name, String version, String declaration) throws Exception {
        File file = dir.resolve(name).toFile();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        OutputStream out = new FileOutputStream(file);
        JarOutputStream jar = new JarOutputStream(out, manifest);
        jar.putNextEntry(new JarEntry(JarInitProvider.RESOURCE));
        jar.write(declaration.getBytes("ISO-8859-1"));
        jar.close();
        return file;
    }
}
