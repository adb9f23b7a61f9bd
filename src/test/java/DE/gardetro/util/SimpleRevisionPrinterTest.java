/*
 * Runs SimpleRevisionPrinter twice and compares its captured output. The first run gets class
 * names as arguments, given with slashes or with dots. The second gets none and lists the classes
 * found in the jars of java.class.path: only the DE/gardetro entries, each name padded to the
 * longest one.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleRevisionPrinterTest {

    @Test
    void revisionenDerGenanntenKlassenUndDesKlassenpfads(@TempDir Path dir) throws Exception {
        // a jar on the class path with the entries of two classes and one other file
        File jar = dir.resolve("baustein.jar").toFile();
        // The entries are written without content; only their names matter to the listing.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        out.putNextEntry(new JarEntry("DE/gardetro/util/SyncQueue.class"));
        out.putNextEntry(new JarEntry("DE/gardetro/util/datum/DatumUtil.class"));
        out.putNextEntry(new JarEntry("org/other/Fremd.class"));
        out.close();

        PrintStream stdout = System.out;
        String classPath = System.getProperty("java.class.path");
        ByteArrayOutputStream ausgabe = new ByteArrayOutputStream();
        System.setOut(new PrintStream(ausgabe, true));
        try {
            // A slash-separated name is printed with dots, and a class that cannot be found prints
            // not found without ending the run.
            SimpleRevisionPrinter.main(new String[] {"DE/gardetro/util/SyncQueue", "DE.gardetro.util.Fehlt"});
            // With no arguments the printer reads the class path from this property. It is pointed
            // at the jar alone and reset in finally together with System.out.
            System.setProperty("java.class.path", jar.getPath());
            SimpleRevisionPrinter.main(new String[0]);
        } finally {
            System.setProperty("java.class.path", classPath);
            System.setOut(stdout);
        }
        // Platform line separators are turned into line feeds so the comparison holds on any
        // system.
        assertEquals("***  Ausgabe der Klasse(n):  ***\n"
            + "DE.gardetro.util.SyncQueue ==> $Revision: 260272 $\n"
            + "DE.gardetro.util.Fehlt ==> not found\n"
            + "***Ausgabe der Klasse(n) beendet.***\n"
            + "***  Ausgabe der Klassen:  ***\n"
            + "DE.gardetro.util.SyncQueue       ==> $Revision: 260272 $\n"
            + "DE.gardetro.util.datum.DatumUtil ==> $Revision: 200822 $\n"
            + "***Ausgabe der Klassen beendet.***\n", ausgabe.toString().replace(System.lineSeparator(), "\n"));
    }
}
