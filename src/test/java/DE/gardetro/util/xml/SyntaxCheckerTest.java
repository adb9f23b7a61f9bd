/*
 * Checks three outcomes of SyntaxChecker.check against the person mapping: null for a document
 * that fits it, a message naming each unknown element and attribute, and a not-well-formed message
 * for a truncated document.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SyntaxCheckerTest {

    @Test
    void reportsUnknownElementsAndAttributes(@TempDir File dir) throws Exception {
        // person-mapping.xml binds "wohnort" without the optional node attribute
        SyntaxChecker checker = new SyntaxChecker(getClass().getResource("/DE/gardetro/util/xml/person-mapping.xml"));

        File good = new File(dir, "gut.xml");
        Files.writeString(good.toPath(), "<?xml version=\"1.0\"?>"
                + "<!DOCTYPE person SYSTEM \"http://dtd.invalid/person.dtd\">"
                + "<person name=\"Meier\"><wohnort>K\u00f6ln</wohnort></person>");
        // Null means no problems were found; the unreachable DOCTYPE URL does not lead to a
        // report.
        assertNull(checker.check(good.toURI().toURL()));

        File bad = new File(dir, "schlecht.xml");
        Files.writeString(bad.toPath(), "<person name=\"Meier\" alter=\"3\"><strasse/></person>");
        String result = checker.check(bad.toURI().toURL());
        // Both the unknown element strasse and the unknown attribute alter are reported in angle
        // brackets.
        assertTrue(result.contains("<strasse>"), result);
        assertTrue(result.contains("<alter>"), result);

        File broken = new File(dir, "kaputt.xml");
        Files.writeString(broken.toPath(), "<person>");
        // An unclosed root is not well formed, and the result says so.
        assertTrue(checker.check(broken.toURI().toURL()).contains("well formed"));
    }
}
