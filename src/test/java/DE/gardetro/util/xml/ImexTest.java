package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.allg.KonfigFactory;

import java.io.StringWriter;

import org.junit.jupiter.api.Test;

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

    static Person person(String name, String ort) {
        Person p = new Person();
        p.setName(name);
        p.setOrt(ort);
        return p;
    }

    @Test
    void exportWithMappingFromKonfigAndByIntrospection() {
        StringWriter mapped = new StringWriter();
        new Exporteur(KonfigFactory.getKonfig("DE.gardetro.util.xml.ImexTest"))
                .exportObject(person("Meier", "K\u00f6ln"), mapped);
        assertTrue(mapped.toString().contains("encoding=\"ISO-8859-1\""), mapped.toString());
        assertTrue(mapped.toString().contains("<person name=\"Meier\"><wohnort>K\u00f6ln</wohnort></person>"),
                mapped.toString());

        StringWriter introspected = new StringWriter();
        new Exporteur().exportObject(person("Meier", "Bonn"), introspected);
        assertTrue(introspected.toString().contains("<name>Meier</name>"), introspected.toString());
        assertTrue(introspected.toString().contains("<ort>Bonn</ort>"), introspected.toString());
    }
}
