/*
 * Reads listener definitions from vbsfevents.xml next to the test class and registers them on the
 * Database behind the K1 context. It then checks which database operations reach
 * MerkenderListener. Its recorded list is static and shared, so it is cleared after registration,
 * just before the operations it should capture.
 */
package DE.gardetro.util.persistence.vbsfevents;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.Database;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class VBSFEventConfigurationParserTest {

    @Test
    void listenersReadFromXmlAndRegisteredOnADatabase() throws Exception {
        File xml = new File(getClass().getResource("vbsfevents.xml").toURI());
        VBSFEventConfigurationParser parser = new VBSFEventConfigurationParser(xml.getPath());
        parser.readConfiguration();
        // The XML holds two entries, the first for event type 1.
        assertEquals(2, parser.getEventConfigs().size());
        assertEquals(Integer.valueOf(1), parser.getEventConfigs().get(0).getEventType());

        ContextManager cm = ContextManager.getInstance();
        PersistenceContext pc = new PersistenceContext();
        cm.attachToThread(pc);
        try {
            DBContextVbsf dbc = (DBContextVbsf) cm.getDBContext("K1");
            Database db = dbc.getDb();
            parser.configureVBSFEvents(db);
            MerkenderListener.EVENTS.clear();
            Object konto = dbc.create(DE.gardetro.util.persistence.impl.Konto.class);
            // The first update after create stores a new row and the second changes an existing
            // one; with the delete that makes three operations, of which only two are expected to
            // be reported.
            dbc.update(konto);
            dbc.update(konto);
            dbc.delete(konto);
            // insert and delete are configured, update is not
            assertEquals(Arrays.asList(1, 3), MerkenderListener.EVENTS);
        } finally {
            cm.detachFromThread(pc);
            pc.freeDBContexts();
        }
    }
}
