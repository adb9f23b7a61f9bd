/*
 * Exercises AbstractProxy and ProxyManager with a Kunde proxy and an in-memory KundeManager.
 * Saving assigns an id, and updateProxy reads a fresh copy. Locking records the class, the id and
 * the signed-in user, and deleting makes a later update throw BONichtGefundenException. The static
 * store, lock list and id counter are shared by every KundeManager, so they are reset before each
 * test, and the environment holding the user is removed after it.
 */
package DE.gardetro.util.bproxy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import DE.gardetro.util.DegEnvironment;

import de.jwam.handling.accesscontrol.dvUserIdentificator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProxyManagerTest {

    /** A business-object proxy as the library's callers write them. */
    public static class Kunde extends AbstractProxy {
        String name;

        public String getBOClassName() {
            return "Kunde";
        }
    }

    /** Its manager, found by ProxyManager through the name Kunde + "Manager"; stores in memory. */
    public static class KundeManager extends ProxyManager {
        /**
         * Keyed by the proxy's string id; only the name is stored.
         */
        static final Map<String, String> DB = new HashMap<String, String>();
        static final List<String> SPERREN = new CopyOnWriteArrayList<String>();
        /**
         * The next id to hand out, taken and incremented on a proxy's first save.
         */
        static long naechsteOid = 1;

        protected void init(Proxy proxy) {
        }

        public Long schreibeBusinessObject(Proxy proxy) {
            Kunde k = (Kunde) proxy;
            // Only a proxy without an id gets a new one, so saving again overwrites the same
            // entry. The long id is read back through getBOId as the string key.
            if (k.getBOId() == null) {
                k.setBOId(naechsteOid++);
            }
            DB.put(k.getBOId(), k.name);
            return Long.valueOf(k.getBOId());
        }

        public Proxy updateProxy(String boId, String className) {
            if (!DB.containsKey(boId)) {
                // The exception carries the missing id, which the first test reads back with
                // getBOId.
                throw new BONichtGefundenException(boId);
            }
            Kunde k = new Kunde();
            k.setBOId(boId);
            k.name = DB.get(boId);
            return k;
        }

        public boolean lockBusinessObject(String boId, String className, String user, String client) {
            // Always grants the lock and records it as class:id:user.
            SPERREN.add(className + ":" + boId + ":" + user);
            return true;
        }

        public void deleteBusinessObject(String boId, String className) {
            DB.remove(boId);
        }
    }

    @BeforeEach
    void leeren() {
        KundeManager.DB.clear();
        KundeManager.SPERREN.clear();
        KundeManager.naechsteOid = 1;
    }

    @AfterEach
    void aufraeumen() {
        DegEnvironment.removeDegEnvironment();
    }

    @Test
    void speichernAktualisierenSperrenLoeschen() {
        // the application puts the signed-in user into the environment; AbstractProxy reads it there
        DegEnvironment.getEnv().addEnvObject(new dvUserIdentificator("meier"));
        Kunde k = new Kunde();
        assertTrue(k.getManager() instanceof KundeManager);
        k.name = "Schmidt";
        Long oid = k.schreibeBusinessObject();
        assertEquals(oid.toString(), k.getBOId());

        // updateProxy gives back a new Kunde read from the store.
        assertEquals("Schmidt", ((Kunde) k.updateProxy()).name);
        assertTrue(k.lockBusinessObject());
        // The user meier comes from the environment object added above.
        assertEquals(List.of("Kunde:" + oid + ":meier"), KundeManager.SPERREN);

        k.deleteBusinessObject();
        BONichtGefundenException e = assertThrows(BONichtGefundenException.class, k::updateProxy);
        assertEquals(oid.toString(), e.getBOId());
    }

    @Test
    void updateProxiesErsetztDieProxysDerListe() {
        Kunde k = new Kunde();
        k.name = "Schulz";
        k.schreibeBusinessObject();
        k.name = "Meier";
        List<Proxy> liste = new ArrayList<Proxy>(List.of(k));
        // Each list entry is replaced by its stored state, so the unsaved change to Meier is lost.
        ProxyManager.updateProxies(liste);
        assertEquals("Schulz", ((Kunde) liste.get(0)).name);
    }
}
