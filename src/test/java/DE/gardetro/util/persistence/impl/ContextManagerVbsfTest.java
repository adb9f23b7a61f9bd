/*
 * Checks the VBSF context manager singleton in two ways: how contexts attached to a thread resolve
 * database contexts by komplex name, and that the combined application schema and the servers for
 * each database come out right. The first test attaches a context, nests a second one and unwinds
 * both, so detach calls must follow attach calls in reverse order. The outer context's database
 * contexts are freed in finally.
 */
package DE.gardetro.util.persistence.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.NummernFolge;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.PersistenceContext;

import com.objectmatter.bsf.Server;
import com.objectmatter.bsf.mapping.schema.AppSchema;
import com.objectmatter.bsf.mapping.schema.ClassSchema;

import org.junit.jupiter.api.Test;

class ContextManagerVbsfTest {

    @Test
    void contextAttachedToThreadGivesDBContextOfKomplex() {
        ContextManager cm = ContextManager.getInstance();
        // The singleton must be the VBSF implementation, or the casts to DBContextVbsf and
        // ContextManagerVbsf below fail.
        assertTrue(cm instanceof ContextManagerVbsf);
        PersistenceContext pc = new PersistenceContext();
        cm.attachToThread(pc);
        try {
            // "Util" and "Lock" give the very same DBContext instance, so database contexts are
            // shared by database name, not kept per komplex.
            DBContext util = cm.getDBContext("Util");
            assertEquals("utildb", util.getName());
            // Lock lies in the same database, K2 in another one
            assertSame(util, cm.getDBContext("Lock"));
            assertEquals("zweitdb", cm.getDBContext("K2").getName());

            // a nested context has its own database, the outer one gets its own back
            PersistenceContext inner = new PersistenceContext();
            cm.attachToThread(inner);
            DBContext innerUtil = cm.getDBContext("Util");
            // Compared through getDb because the inner context must wrap a Database of its own for
            // the same komplex.
            assertNotSame(((DBContextVbsf) util).getDb(), ((DBContextVbsf) innerUtil).getDb());
            // Detaching and freeing the inner context makes the outer one current again, and it
            // hands back the identical DBContext it had created before.
            cm.detachAndFreeCurrentFromThread();
            assertSame(pc, cm.getCurrentContext());
            assertSame(util, cm.getDBContext("Util"));
        } finally {
            cm.detachFromThread(pc);
            pc.freeDBContexts();
        }
        // Once the last context is detached, getCurrentContext is expected to throw rather than
        // return null.
        assertThrows(RuntimeException.class, cm::getCurrentContext);
    }

    @Test
    void schemasOfInitProviderLoadedTranslatedWithOneServerPerDatabase() throws Exception {
        ContextManagerVbsf cm = (ContextManagerVbsf) ContextManager.getInstance();
        // One combined schema named "allSchemas" is expected to hold classes from different schema
        // files, such as NummernFolge and the test class Konto.
        AppSchema schema = cm.getAppSchema();
        assertEquals("allSchemas", schema.getName());
        assertNotNull(schema.findClassSchema(NummernFolge.class));
        ClassSchema konto = schema.findClassSchema(Konto.class);
        // The Konto mapping is checked down to its table, its first join table and a named SQL
        // command looked up by name.
        assertEquals("kkonto", konto.getDBMapping().getTableName());
        assertEquals("kkonto_buchung", konto.getJoinTables()[0].table);
        assertEquals("select id from kkonto_sicht where seit=current_date",
            schema.findSQLCommand("kontenSeit").getSQLCommand());
        // a schema whose class does not exist is refused (initialize logs and skips it)
        assertThrows(ClassNotFoundException.class,
            () -> cm.loadAppSchema("DE/gardetro/util/persistence/UngueltigesSchema.xml"));

        // Servers are cached by database name: repeated calls give the same instance, which the
        // library's static Server lookup also returns, while a second database gets a server of
        // its own.
        Server util = cm.getServer("utildb");
        assertSame(util, cm.getServer("utildb"));
        assertSame(util, Server.getServer("utildb"));
        assertNotSame(util, cm.getServer("zweitdb"));
    }
}
