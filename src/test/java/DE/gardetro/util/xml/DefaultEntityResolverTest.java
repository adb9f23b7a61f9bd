/*
 * Checks the order in which DefaultEntityResolver looks up a DTD. It first tries the last segment
 * of the system ID, then the full system ID under its base path, and returns null when neither is
 * found.
 */
package DE.gardetro.util.xml;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

class DefaultEntityResolverTest {

    @Test
    void findsDtdByLastSegmentThenBySystemId() throws Exception {
        // Only daten.dtd, the last segment of the unreachable URL, is used to find the DTD.
        InputSource byName = DefaultEntityResolver.SYSTEM_ENTITY_RESOLVER
                .resolveEntity("Daten", null, null, "http://dtd.invalid/irgendwo/daten.dtd");
        assertNotNull(byName);
        try (InputStream in = byName.getByteStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<!ELEMENT Daten"));
        }
        // "vorlagen/" is normalised to "/vorlagen"; the name is not there, the full path is
        InputSource byPath = new DefaultEntityResolver("vorlagen/")
                .resolveEntity("Daten", null, null, "/vorlagen/dtd/daten.dtd");
        assertNotNull(byPath);
        // Closed right away, because only the presence of the stream matters here.
        byPath.getByteStream().close();
        // Neither fehlt.dtd nor the full URL is found, so the resolver returns null instead of
        // throwing.
        assertNull(DefaultEntityResolver.SYSTEM_ENTITY_RESOLVER
                .resolveEntity("X", null, null, "http://dtd.invalid/fehlt.dtd"));
    }
}
