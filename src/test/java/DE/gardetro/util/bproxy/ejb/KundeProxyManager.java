/*
 * Keeps customers on the server side of KundeProxy in memory. schreibeBusinessObject stores a
 * proxy's name in KUNDEN under its id, or under the next counter value when the proxy has none.
 * updateProxy rebuilds a proxy from that map, and deleteBusinessObject drops the entry. Locks live
 * in GESPERRT as "className/boId" keys. All three fields are static, so every instance and every
 * test in the JVM shares them.
 */
package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.bproxy.Proxy;
import DE.gardetro.util.bproxy.ProxyManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server-side manager of KundeProxy, as the library's caller writes one: keeps the
 * business objects and their locks in memory.
 */
public class KundeProxyManager extends ProxyManager {

    static final Map<String, String> KUNDEN = new ConcurrentHashMap<>();

    static final Set<String> GESPERRT = ConcurrentHashMap.newKeySet();

    private static long naechsteOid = 1;

    @Override
    protected void init(Proxy proxy) {
    }

    @Override
    public Long schreibeBusinessObject(Proxy proxy) {
        KundeProxy kunde = (KundeProxy) proxy;
        // A proxy without an id gets the next counter value, so the first new customer gets 1 and
        // the next gets 2; an existing id is parsed with Long.valueOf and its entry is
        // overwritten.
        Long oid = kunde.getBOId() == null ? naechsteOid() : Long.valueOf(kunde.getBOId());
        KUNDEN.put(oid.toString(), kunde.name);
        return oid;
    }

    @Override
    public Proxy updateProxy(String boId, String className) {
        KundeProxy kunde = new KundeProxy();
        kunde.setBOId(boId);
        // An unknown id gives a proxy whose name is null, since ConcurrentHashMap.get returns null
        // for a missing key.
        kunde.name = KUNDEN.get(boId);
        return kunde;
    }

    @Override
    public boolean lockBusinessObject(String boId, String className) {
        return lockBusinessObject(boId, className, null, null);
    }

    @Override
    public boolean lockBusinessObject(String boId, String className, String user, String client) {
        // Set.add returns false when the key is already present, so a second lock of the same
        // object fails until unlockBusinessObject removes the key; user and client take no part in
        // the key.
        return GESPERRT.add(className + "/" + boId);
    }

    @Override
    public void unlockBusinessObject(String boId, String className) {
        GESPERRT.remove(className + "/" + boId);
    }

    @Override
    public void deleteBusinessObject(String boId, String className) {
        KUNDEN.remove(boId);
    }

    /**
     * synchronized because incrementing a long is not atomic; post-increment returns the current
     * value and then advances the counter.
     */
    private static synchronized Long naechsteOid() {
        return naechsteOid++;
    }
}
