/*
 * Runs KundeProxy through EJBProxyManager with the EjbHost extension, and checks the results in
 * KundeProxyManager's static stores. It covers saving, reading, a lock held by one proxy against a
 * second, unlocking and deleting. It then deletes a list of proxies and checks that no more
 * ProxyManagerEJBBean references remain than before.
 */
package DE.gardetro.util.bproxy.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.ReferenceHolder;
import DE.gardetro.util.bproxy.ProxyManager;
import DE.gardetro.util.ejb.EjbHost;

import de.jwam.handling.accesscontrol.dvUserIdentificator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** On a client each proxy's calls go through the ProxyManagerEJB to the server's KundeProxyManager. */
@ExtendWith(EjbHost.class)
class EJBProxyManagerTest {

    @Test
    void speichernSperrenUndLoeschenUeberDasBean() {
        DegEnvironment.getEnv().addEnvObject(new dvUserIdentificator("anna"));
        KundeProxy kunde = new KundeProxy();
        assertTrue(kunde.getManager() instanceof EJBProxyManager);
        kunde.name = "Meier";

        // The returned id is set on the proxy before it is used as a key.
        kunde.setBOId(kunde.schreibeBusinessObject());
        assertEquals("Meier", KundeProxyManager.KUNDEN.get(kunde.getBOId()));
        assertEquals("Meier", ((KundeProxy) kunde.updateProxy()).name);

        assertTrue(kunde.lockBusinessObject());
        KundeProxy zweiterClient = new KundeProxy();
        zweiterClient.setBOId(kunde.getBOId());
        // A second proxy with the same id is refused the lock, both through the proxy and through
        // its manager directly.
        assertFalse(zweiterClient.lockBusinessObject());
        assertFalse(zweiterClient.getManager().lockBusinessObject(kunde.getBOId(), kunde.getBOClassName()));
        kunde.unlockBusinessObject();
        // Unlocking by the holder leaves the lock store empty.
        assertTrue(KundeProxyManager.GESPERRT.isEmpty());

        kunde.deleteBusinessObject();
        assertNull(KundeProxyManager.KUNDEN.get(kunde.getBOId()));
        // The user is removed so it does not carry over into later tests.
        DegEnvironment.getEnv().removeEnvKey(dvUserIdentificator.class.getName());
    }

    @Test
    void loeschenEinerListeLaesstKeineBeansZurueck() {
        KundeProxy erster = new KundeProxy();
        erster.setBOId("101");
        KundeProxy zweiter = new KundeProxy();
        zweiter.setBOId("102");
        KundeProxyManager.KUNDEN.put("101", "Meier");
        KundeProxyManager.KUNDEN.put("102", "Schulz");
        // The count of bean references before deleting; deleteProxies must not leave more behind.
        long vorher = proxyBeans();

        ProxyManager.deleteProxies(List.of(erster, zweiter));
        assertNull(KundeProxyManager.KUNDEN.get("101"));
        assertNull(KundeProxyManager.KUNDEN.get("102"));
        assertTrue(proxyBeans() <= vorher);
    }

    /** The live ProxyManagerEJBBeans: each holds its persistence context in the ReferenceHolder. */
    private static long proxyBeans() {
        Map<?, ?> references = ReferenceHolder.getInstance().getReferences();
        // The map is locked on itself while its keys are counted.
        synchronized (references) {
            return references.keySet().stream()
                .filter(key -> key.toString().startsWith(ProxyManagerEJBBean.class.getName())).count();
        }
    }
}
