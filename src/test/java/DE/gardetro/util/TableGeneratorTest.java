/*
 * Exercises TableGenerator on a table named person, built with this test class's configuration and
 * Util as third argument, inside a PersistenceContext attached to the test thread. createTable
 * builds the table from a list of column names, and fillTable inserts one row of strings in column
 * order. tableItem runs a query whose rows are then read with hasNextTableItem and nextTableItem.
 * The context is detached and its database contexts freed in finally, in that order.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class TableGeneratorTest {

    @Test
    void tableCreatedFromColumnListFilledAndQueried() {
        ContextManager cm = ContextManager.getInstance();
        PersistenceContext pc = new PersistenceContext();
        // The context is attached before the generator is built and detached only after all its
        // calls.
        cm.attachToThread(pc);
        try {
            TableGenerator tg = new TableGenerator("person", KonfigFactory.getKonfig("DE.gardetro.util.TableGeneratorTest"), "Util");
            assertEquals(TableGenerator.CREATE_TABLE_ERRORFREE, tg.createTable(Arrays.asList("nr", "name", "geboren")));
            // The empty third cell is inserted too. The row must be gone once the table is created
            // again.
            tg.fillTable(Arrays.asList("9", "alt", ""));
            // an existing table is dropped and created anew
            assertEquals(TableGenerator.CREATE_TABLE_ERRORFREE, tg.createTable(Arrays.asList("nr", "name", "geboren")));
            // Text cells fill typed columns. nr comes back as a Number, and 03.04.1985 in
            // day.month.year form comes back starting with 1985-04-03.
            tg.fillTable(Arrays.asList("2", "Bert", "03.04.1985"));
            tg.fillTable(Arrays.asList("1", "Anna", "01.02.1990"));
            // The names come back as Anna, Bert, although Bert was inserted first.
            assertEquals(Arrays.asList("Anna", "Bert"), tg.getColumnItemsFromTable("name"));

            // The result 1 counts the one matching row, and that row is then read with
            // nextTableItem.
            assertEquals(1, tg.tableItem("name", "Bert"));
            HashMap item = tg.nextTableItem();
            assertEquals(2, ((Number) item.get("nr")).intValue());
            assertEquals("Bert", item.get("name"));
            assertTrue(item.get("geboren").toString().startsWith("1985-04-03"));
            // a query without rows gives nothing of the query before
            assertEquals(1, tg.tableItem("name", "Bert"));
            // No row matches Zoe, so the result is 0 and there is no row to read.
            assertEquals(0, tg.tableItem("name", "Zoe"));
            assertFalse(tg.hasNextTableItem());
            // A column the table does not have, alter, raises IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> tg.tableItem("alter", "1"));
            // the key makes a second row with the same number fail
            assertThrows(RuntimeException.class, () -> tg.fillTable(Arrays.asList("1", "Carl", "")));
            // the INSERT follows a table created with fewer columns
            tg.createTable(Arrays.asList("nr", "name"));
            tg.fillTable(Arrays.asList("2", "Bert"));
            assertEquals(Arrays.asList("Bert"), tg.getColumnItemsFromTable("name"));
            // An empty column list creates nothing and returns the nothing-done code.
            assertEquals(TableGenerator.CREATE_TABLE_NOTHING_DONE, tg.createTable(Arrays.asList()));
        } finally {
            cm.detachFromThread(pc);
            pc.freeDBContexts();
        }
    }

    @Test
    void leereZelleWirdAlsNullEingefuegt() {
        ContextManager cm = ContextManager.getInstance();
        PersistenceContext pc = new PersistenceContext();
        cm.attachToThread(pc);
        try {
            TableGenerator tg = new TableGenerator("person", KonfigFactory.getKonfig("DE.gardetro.util.TableGeneratorTest"), "Util");
            tg.createTable(Arrays.asList("nr", "name", "geboren"));
            // Null cells are inserted as NULL, and reading the column gives a list holding one
            // null.
            tg.fillTable(Arrays.asList("3", null, null));
            assertEquals(Arrays.asList((Object) null), tg.getColumnItemsFromTable("name"));
        } finally {
            cm.detachFromThread(pc);
            pc.freeDBContexts();
        }
    }
}
