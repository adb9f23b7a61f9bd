/*
 * Exercises DBContextVbsf against the K1 komplex, using the test classes Konto and Buchung. It
 * covers create, lookup, update, delete and refresh, nested transactions, conflicts between two
 * persistence contexts, applying a DifferenceList to a collection, and raw SQL. Each test gets a
 * fresh PersistenceContext, attached in attach and detached and freed in detach, so objects cached
 * in one test never reach the next. Tests that open a second context attach it on top and
 * detach-and-free it in finally, which makes the test's own context current again.
 */
package DE.gardetro.util.persistence.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DifferenceList;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.measurement.impl.CodeMeasureHandlerImpl;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.DBSReader;
import com.objectmatter.bsf.Variant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DBContextVbsfTest {

    /**
     * The manager is the shared singleton; only the PersistenceContext and its DBContext are new
     * for each test.
     */
    private final ContextManager cm = ContextManager.getInstance();
    private PersistenceContext pc;
    private DBContextVbsf dbc;

    @BeforeEach
    void attach() {
        pc = new PersistenceContext();
        cm.attachToThread(pc);
        // The cast assumes the K1 komplex is served by the VBSF implementation.
        dbc = (DBContextVbsf) cm.getDBContext("K1");
    }

    @AfterEach
    void detach() {
        cm.detachFromThread(pc);
        pc.freeDBContexts();
    }

    /**
     * Stores a new Konto in a transaction of its own and returns the cached instance, so callers
     * can change and update it later outside any explicit transaction.
     */
    private Konto neuesKonto(String name, long betrag) {
        dbc.startTrans();
        Konto k = (Konto) dbc.create(Konto.class);
        k.name = name;
        k.betrag = betrag;
        dbc.update(k);
        dbc.commit();
        return k;
    }

    @Test
    void objectsCreatedLookedUpUpdatedAndDeletedInNestedTransactions() {
        // Collects every message logged on the statistic logger; the list is synchronized because
        // the appender may be called from other threads.
        List<String> statistic = Collections.synchronizedList(new ArrayList<String>());
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                statistic.add(String.valueOf(event.getMessage()));
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        // The appender is added before any database work so this test's measurement lines are
        // caught, and it is removed in finally so later tests do not feed the list.
        Logger.getLogger(CodeMeasureHandlerImpl.STATISTIC_LOGGER).addAppender(appender);
        try {
            dbc.startTrans();
            Konto k = (Konto) dbc.create(Konto.class);
            assertTrue(dbc.isNew(k));
            k.name = "Giro";
            k.betrag = 10;
            // This startTrans/commit pair is nested in the outer one; only after the outer commit
            // is isNew false and a positive id assigned.
            dbc.startTrans();
            assertTrue(dbc.update(k));
            dbc.commit();
            dbc.commit();
            assertFalse(dbc.isNew(k));
            assertTrue(k.id > 0);
            // A lookup by a String key returns the very instance held in the context's cache, and
            // a null key yields null instead of an exception.
            assertSame(k, dbc.lookup(Konto.class, String.valueOf(k.id)));
            assertNull(dbc.lookup(Konto.class, (Object) null));

            // discardAll empties the cache, so the next lookup by the long id reads a new instance
            // from the database.
            dbc.discardAll();
            Konto k2 = (Konto) dbc.lookup(Konto.class, k.id);
            assertNotSame(k, k2);
            assertEquals("Giro", k2.name);

            // an inner rollback makes the outer commit roll back
            dbc.startTrans();
            k2.betrag = 20;
            dbc.update(k2);
            dbc.startTrans();
            dbc.rollback();
            dbc.commit();
            // refresh rereads the row and betrag is 10 again: the change to 20 was never written
            // because the inner rollback spoiled the outer commit.
            assertEquals(10, ((Konto) dbc.refresh(k2)).betrag);

            dbc.startTrans();
            // After the delete is committed, a lookup by the same id finds nothing.
            dbc.delete(dbc.lookup(Konto.class, k.id));
            dbc.commit();
            assertNull(dbc.lookup(Konto.class, k.id));
        } finally {
            Logger.getLogger(CodeMeasureHandlerImpl.STATISTIC_LOGGER).removeAppender(appender);
        }
        // At least one measurement message must contain ";SRV_DB;"; the collected messages are
        // passed as the failure text.
        assertTrue(statistic.stream().anyMatch(s -> s.contains(";SRV_DB;")), statistic.toString());
    }

    @Test
    void rollbackWithoutTransactionDoesNotStopTheNextCommit() {
        // A rollback with no open transaction must leave no state behind, so the
        // create-update-commit in neuesKonto ends with no transaction pending.
        dbc.rollback();
        neuesKonto("Bar", 1);
        assertFalse(dbc.isTransPending());
    }

    @Test
    void updateOfAnObjectChangedByAnotherContextIsAConflict() {
        // The second context reads the same row by id and writes betrag 2, while the first still
        // holds its older copy; updating that copy with betrag 3 must fail with DegRTException.
        Konto k = neuesKonto("Sparen", 1);
        PersistenceContext other = new PersistenceContext();
        cm.attachToThread(other);
        try {
            DBContextVbsf otherDbc = (DBContextVbsf) cm.getDBContext("K1");
            Konto same = (Konto) otherDbc.lookup(Konto.class, k.id);
            same.betrag = 2;
            assertTrue(otherDbc.update(same));
        } finally {
            cm.detachAndFreeCurrentFromThread();
        }
        k.betrag = 3;
        assertThrows(DegRTException.class, () -> dbc.update(k));
    }

    @Test
    void updateFromDiffListAppliesAddedRemovedAndUpdated() throws Exception {
        // alt is put into the collection and is the starting content of the DifferenceList; then
        // neu is added and alt removed, so applying the diff must leave exactly [neu].
        Konto k = neuesKonto("Depot", 0);
        Buchung alt = (Buchung) dbc.create(Buchung.class);
        Buchung neu = (Buchung) dbc.create(Buchung.class);
        k.buchungen.add(alt);
        DifferenceList<Buchung> diff = new DifferenceList<Buchung>(Arrays.asList(alt));
        diff.add(neu);
        diff.remove(alt);
        assertTrue(dbc.updateFromDiffList(diff, k.buchungen));
        // getAll reads the collection named "buchungen" of k through the context.
        assertEquals(Arrays.asList(neu), dbc.getAll(k, "buchungen"));

        // removing what the collection does not hold is reported, the rest is still applied
        DifferenceList<Buchung> diff2 = new DifferenceList<Buchung>(Arrays.asList(alt, neu));
        diff2.remove(alt);
        // diff2 removes alt again although the collection no longer holds it, so the result is
        // false.
        assertFalse(dbc.updateFromDiffList(diff2, k.buchungen));
    }

    @Test
    void updateFromDiffListInAnotherContextWorksOnItsOwnElements() throws Exception {
        Konto k = neuesKonto("Tagesgeld", 0);
        Buchung b = (Buchung) dbc.create(Buchung.class);
        b.text = "gespeichert";
        dbc.update(b);
        k.buchungen.add(b);
        dbc.update(k);
        // Changed in memory after being stored, so the other context must see the stored text, not
        // this one.
        b.text = "ungespeichert";
        PersistenceContext other = new PersistenceContext();
        cm.attachToThread(other);
        try {
            DBContextVbsf otherDbc = (DBContextVbsf) cm.getDBContext("K1");
            Konto same = (Konto) otherDbc.lookup(Konto.class, k.id);
            Buchung ihre = (Buchung) otherDbc.getAll(same, "buchungen").get(0);
            assertEquals("gespeichert", ihre.text);
            ihre.text = "geaendert";
            DifferenceList<Buchung> diff = new DifferenceList<Buchung>(Arrays.asList(ihre));
            // Only setUpdated marks ihre; applying the diff must store the changed element, and
            // the owner's update must succeed too.
            diff.setUpdated(ihre);
            assertTrue(otherDbc.updateFromDiffList(diff, same.buchungen));
            assertTrue(otherDbc.update(same));
        } finally {
            cm.detachAndFreeCurrentFromThread();
        }
        // Refreshing b in the first context drops its unsaved text and shows the value written by
        // the other context.
        assertEquals("geaendert", ((Buchung) dbc.refresh(b)).text);
    }

    @Test
    void rawSqlGoesToTheDatabase() throws Exception {
        Konto klein = neuesKonto("klein", 5);
        Konto gross = neuesKonto("gross", 50);
        // The helper table is created through execute with a null parameter array, as for any
        // statement without placeholders.
        dbc.execute("create table konto_sicht (id bigint, betrag bigint)", null);
        for (Konto k : Arrays.asList(klein, gross)) {
            // One Variant per ? in order, each built from the number's string form.
            dbc.execute("insert into konto_sicht values (?, ?)",
                new Variant[] {new Variant(String.valueOf(k.id)), new Variant(String.valueOf(k.betrag))});
        }
        assertEquals(Long.valueOf(2), dbc.getRowCount("konto_sicht"));
        // Rows hold betrag 5 and 50 and the bound value is 10, so only gross qualifies; the ids
        // returned are mapped back to the cached Konto instances.
        assertEquals(Arrays.asList(gross), dbc.getObjects(Konto.class,
            "select id from konto_sicht where betrag > ?", new Variant[] {new Variant("10")}, 0));
        // The table holds two rows, yet the reader gives only one, so the final argument of 1
        // bounds the rows read; columns are numbered from 1 and ordering puts 5 first.
        DBSReader reader = dbc.getValues("select betrag from konto_sicht order by betrag", null, 1);
        assertTrue(reader.nextRow());
        assertEquals(5L, reader.getLong(1));
        assertFalse(reader.nextRow());
        // A table that does not exist surfaces as the library's BODBException.
        assertThrows(BODBException.class, () -> dbc.getRowCount("gibt_es_nicht"));
    }
}
