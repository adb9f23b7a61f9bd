package DE.gardetro.util.bproxy.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.ejb.EjbHost;

import de.jwam.handling.accesscontrol.dvUserIdentificator;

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

        kunde.setBOId(kunde.schreibeBusinessObject());
        assertEquals("Meier", KundeProxyManager.KUNDEN.get(kunde.getBOId()));
        assertEquals("Meier", ((KundeProxy) kunde.updateProxy()).name);

        assertTrue(kunde.lockBusinessObject());
        KundeProxy zweiterClient = new KundeProxy();
        zweiterClient.setBOId(kunde.getBOId());
        assertFalse(zweiterClient.lockBusinessObject());
        assertFalse(zweiterClient.getManager().lockBusinessObject(kunde.getBOId(), kunde.getBOClassName()));
        kunde.unlockBusinessObject();
        assertTrue(KundeProxyManager.GESPERRT.isEmpty());

        kunde.deleteBusinessObject();
        assertNull(KundeProxyManager.KUNDEN.get(kunde.getBOId()));
        DegEnvironment.getEnv().removeEnvKey(dvUserIdentificator.class.getName());
    }
}
