/*
 * Exports a Person bean to XML in two ways. The first uses the Castor mapping named in the Konfig
 * for this class, which writes name as an attribute and ort as a wohnort element, declared as
 * ISO-8859-1. The second uses the plain Exporteur, which derives element names from the bean
 * properties. The file export checks that the declared encoding is also the one used for the
 * bytes.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.allg.KonfigFactory;

import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImexTest {

    /** Bean for the Castor mapping in person-mapping.xml. */
    public static class Person {
        private String name;
        private String ort;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getOrt() { return ort; }
        public void setOrt(String ort) { this.ort = ort; }
    }

    /**
     * Fills both properties, so each export call reads as one line.
     */
    static Person person(String name, String ort) {
        Person p = new Person();
        p.setName(name);
        p.setOrt(ort);
        return p;
    }

    @Test
    void exportWithMappingFromKonfigAndByIntrospection(@TempDir File dir) throws Exception {
        StringWriter mapped = new StringWriter();
        // The Konfig looked up under this class's name supplies the mapping.
        Exporteur exporteur = new Exporteur(KonfigFactory.getKonfig("DE.gardetro.util.xml.ImexTest"));
        exporteur.exportObject(person("Meier", "K\u00f6ln"), mapped);
        assertTrue(mapped.toString().contains("encoding=\"ISO-8859-1\""), mapped.toString());
        assertTrue(mapped.toString().contains("<person name=\"Meier\"><wohnort>K\u00f6ln</wohnort></person>"),
                mapped.toString());
        // a file is written in the declared encoding
        File datei = new File(dir, "person.xml");
        // The path overload writes a file; decoding it as ISO-8859-1 gives ö back only if it was
        // written in that encoding.
        exporteur.exportObject(person("Meier", "K\u00f6ln"), datei.getPath());
        assertTrue(new String(Files.readAllBytes(datei.toPath()), StandardCharsets.ISO_8859_1)
                .contains("<wohnort>K\u00f6ln</wohnort>"));

        StringWriter introspected = new StringWriter();
        // Without a Konfig no mapping applies, so element names follow the property names name and
        // ort.
        new Exporteur().exportObject(person("Meier", "Bonn"), introspected);
        assertTrue(introspected.toString().contains("<name>Meier</name>"), introspected.toString());
        assertTrue(introspected.toString().contains("<ort>Bonn</ort>"), introspected.toString());
    }
}
