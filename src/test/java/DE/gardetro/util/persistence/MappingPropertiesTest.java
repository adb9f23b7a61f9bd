/*
 * Reads the configuration that MappingProperties loads from its mapping resource. The first test
 * checks how a Komplex name maps to a database and that database's connection settings, pool size
 * and logging flags. The second test checks that UpdateConflictException builds its message from a
 * resource text followed by the cause's message.
 */
package DE.gardetro.util.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.degexception.DegRTException;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MappingPropertiesTest {

    @Test
    void databaseSettingsOfAKomplexFromMappingRes() {
        MappingProperties mp = MappingProperties.getInstance();
        // K2 maps to zweitdb, and the database name is then the key for every other lookup.
        String db = mp.getDBName("K2");
        assertEquals("zweitdb", db);
        assertEquals("jdbc:derby:memory:zweitdb;create=true", mp.getURL(db));
        assertEquals("util", mp.getUserName(db));
        assertEquals("org.apache.derby.jdbc.EmbeddedDriver", mp.getDbDriver(db));
        assertEquals("DE.gardetro.util.persistence.SQLTranslatorDerby", mp.getSqlTranslator(db));
        assertFalse(mp.isProtokollierung(db).booleanValue());
        assertTrue(mp.isLogging(db));
        assertEquals(20, mp.getMaxDatabasePoolSize());
        assertEquals(Arrays.asList("utildb", "zweitdb"), mp.getDBNames());
        // optimize drops Util here and keeps K1 and K2 in their order.
        assertEquals(Arrays.asList("K1", "K2"), mp.optimize(Arrays.asList("K1", "Util", "K2")));
        assertTrue(mp.hasDbConfiguration("Lock"));
        // An unmapped Komplex raises DegRTException rather than returning null.
        assertThrows(DegRTException.class, () -> mp.getDBName("Unbekannt"));
    }

    @Test
    void updateConflictMessageFromPersistenceRes() {
        assertEquals("Der Datensatz wurde inzwischen von einem anderen Benutzer ge\u00e4ndert. Version 3",
            new UpdateConflictException(new Exception("Version 3")).getMessage());
    }
}
