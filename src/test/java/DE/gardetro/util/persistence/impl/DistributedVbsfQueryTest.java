/*
 * Checks that DistributedVbsfQuery finds Konto objects by a list of key values across the komplexe
 * K1 and K2, returned either as a collection or through an iterator. Four rows are stored, and
 * three of them are searched for together with the unknown key -1. The block size is set to 2,
 * below the four keys given.
 */
package DE.gardetro.util.persistence.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class DistributedVbsfQueryTest {

    /**
     * Creates and stores a Konto in the named komplex under the current context, writing it by
     * update without an explicit transaction.
     */
    private static Konto speichere(String komplex, String name) {
        DBContextVbsf dbc = (DBContextVbsf) ContextManager.getInstance().getDBContext(komplex);
        Konto k = (Konto) dbc.create(Konto.class);
        k.name = name;
        dbc.update(k);
        return k;
    }

    @Test
    void objectsFoundByKeyListsAcrossKomplexe() {
        ContextManager cm = ContextManager.getInstance();
        PersistenceContext pc = new PersistenceContext();
        cm.attachToThread(pc);
        try {
            Konto a = speichere("K1", "a");
            Konto b = speichere("K1", "b");
            Konto c = speichere("K2", "c");
            speichere("K2", "nicht gesucht");
            List<Long> keys = Arrays.asList(a.id, b.id, c.id, Long.valueOf(-1));

            DistributedVbsfQuery query = new DistributedVbsfQuery(Konto.class, Arrays.asList("K1", "K2"));
            query.setBlockSize(2);
            Collection<?> found = query.collection("id", keys);
            // The found objects must be the instances cached in the context, so sets of them
            // compare equal; -1 and the row not asked for are absent, and the size of 3 rules out
            // duplicates.
            assertEquals(new HashSet<Object>(Arrays.asList(a, b, c)), new HashSet<Object>(found));
            assertEquals(3, found.size());

            List<Object> iterated = new ArrayList<Object>();
            for (Iterator<?> it = query.iterator("id", keys); it.hasNext();) {
                iterated.add(it.next());
            }
            assertEquals(3, iterated.size());
            // An empty key list yields an empty collection.
            assertTrue(query.collection("id", new ArrayList<Long>()).isEmpty());
        } finally {
            cm.detachFromThread(pc);
            pc.freeDBContexts();
        }
    }
}
