/*
 * Checks getMetadataValue on a MapDataProvider filled by key and on a ReflectionDataProvider that
 * reads a bean's getters, including keys that are absent.
 */
package DE.gardetro.util.fo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.northbit.jfo.rtf.listeners.SimpleDataSource;

import org.junit.jupiter.api.Test;

class DataProviderTest {

    public static class Kunde {
        public String getName() { return "Meier"; }
        /**
         * Returns null so that the dotted path "vertreter.name" meets a null step.
         */
        public Kunde getVertreter() { return null; }
    }

    @Test
    void valuesByKey() {
        MapDataProvider map = new MapDataProvider();
        map.setValue("name", "Meier");
        map.setValue("positionen", new Object[0], SimpleDataSource.TYPE_LIST);
        assertEquals("Meier", map.getMetadataValue("name"));
        // only plain values are metadata
        assertNull(map.getMetadataValue("positionen"));
        assertNull(map.getMetadataValue("fehlt"));

        ReflectionDataProvider reflection = new ReflectionDataProvider(new Kunde());
        assertEquals("Meier", reflection.getMetadataValue("name"));
        // A null link in the path gives null rather than an exception.
        assertNull(reflection.getMetadataValue("vertreter.name"));
        assertNull(reflection.getMetadataValue("fehlt"));
    }
}
