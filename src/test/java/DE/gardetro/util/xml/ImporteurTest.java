/*
 * Reads a Person from XML in two ways: with the mapping from the Konfig, and with a mapping added
 * by URL. It checks that no komplex is left on the komplex stack after an import, even when the
 * import fails. The second test shows that each thread sees its own komplex stack.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManagerWrapper;

import java.io.StringReader;
import java.util.EmptyStackException;

import org.junit.jupiter.api.Test;

class ImporteurTest {

    @Test
    void importsWithMappingAndLeavesNoKomplexOnTheStack() {
        String xml = "<?xml version=\"1.0\"?><person name=\"Meier\"><wohnort>K\u00f6ln</wohnort></person>";
        ImexTest.Person p = (ImexTest.Person) new Importeur(KonfigFactory.getKonfig("DE.gardetro.util.xml.ImexTest"))
                .importObject(ImexTest.Person.class, new StringReader(xml), "komplex");
        assertEquals("Meier", p.getName());
        assertEquals("K\u00f6ln", p.getOrt());

        Importeur byUrl = new Importeur();
        // Adds the same mapping by classpath URL instead of through a Konfig.
        byUrl.addMapping(getClass().getResource("/DE/gardetro/util/xml/person-mapping.xml"));
        assertEquals("Meier", ((ImexTest.Person) byUrl.importObject(ImexTest.Person.class,
                new StringReader(xml))).getName());

        // Truncated XML fails with DegRTException; no komplex is left on the stack, as the empty
        // peek right after shows.
        assertThrows(DegRTException.class, () -> byUrl.importObject(ImexTest.Person.class,
                new StringReader("<person name="), "komplex"));
        assertThrows(EmptyStackException.class, () -> ContextManagerWrapper.KomplexStack.instance().peek());
    }

    @Test
    void jederThreadSiehtSeinenKomplex() throws Exception {
        ContextManagerWrapper.KomplexStack stack = ContextManagerWrapper.KomplexStack.instance();
        stack.push("kasse");
        try {
            // The push from another thread does not reach this thread's stack, so peek still
            // returns kasse.
            Thread zweiterImport = new Thread(() -> stack.push("lager"));
            zweiterImport.start();
            zweiterImport.join();
            assertEquals("kasse", stack.peek());
        } finally {
            // Pops the komplex again, so later tests in this thread start with an empty stack.
            stack.pop();
        }
    }
}
