/*
 * Checks that an EjbHelper given a JNDI context registers exactly one JVM shutdown hook. The test
 * takes that hook out and runs it itself, showing that it removes the stateful bean still
 * registered, while destroySFSB removes another bean at once. The test also looks up a stateless
 * bean by JNDI name and expects DegRTException for a stateful name or an unknown class. The second
 * test maps interfaces to bean names through EjbNameFinder and the test descriptor.
 */
package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.jndi.JNDIContextFactory;

import java.lang.reflect.Field;
import java.rmi.NoSuchObjectException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Beans found by interface or JNDI name and created; stateful ones destroyed or removed when the client ends; the provider's name. */
@ExtendWith(EjbHost.class)
class EjbHelperTest {

    @Test
    void beansFindenErzeugenUndBeimBeendenEntfernen() throws Exception {
        assertTrue(EjbHelper.getInstance().isServerAvailable());

        // Hook snapshots before and after creating the helper; their difference is the one hook
        // the helper added.
        Set<Thread> hooks = shutdownHooks();
        EjbHelper helper = new EjbHelper();
        helper.setJndiContext(JNDIContextFactory.createJNDIContext());
        Set<Thread> neueHooks = shutdownHooks();
        neueHooks.removeAll(hooks);
        assertEquals(1, neueHooks.size());
        Thread beimBeenden = neueHooks.iterator().next();
        // Removing the hook stops the JVM from running it again at exit; the test calls run() on
        // it below.
        Runtime.getRuntime().removeShutdownHook(beimBeenden);

        AbbrechenEJB abbrechen = (AbbrechenEJB) helper.createSessionBean(AbbrechenEJB.class);
        abbrechen.abbrechen();
        assertTrue(abbrechen.isAbbruchGewuenscht());
        // Registering ties the stateful bean to the helper, so the hook will remove it.
        helper.registerSFSB(abbrechen);
        AbbrechenEJB entfernt = (AbbrechenEJB) helper.createSessionBean(AbbrechenEJB.class);
        helper.registerSFSB(entfernt);
        // destroySFSB removes the bean at once, so the next call on its stub fails with
        // NoSuchObjectException.
        helper.destroySFSB(entfernt);
        assertThrows(NoSuchObjectException.class, entfernt::isAbbruchGewuenscht);
        // Running the hook removes the still registered abbrechen bean, whose next call then fails
        // the same way.
        beimBeenden.run();
        assertThrows(NoSuchObjectException.class, abbrechen::isAbbruchGewuenscht);
        // The provider name equals the provider URL read from the context.
        assertEquals(helper.getUsedProviderUrlFromContext(), helper.getUsedProviderName());

        RemoteExecutorEJB executor = (RemoteExecutorEJB) helper.getStatelessSessionBean(RemoteExecutorEJBHome.JNDI_NAME);
        // A ServerPingExecutor run through the stateless bean returns true.
        assertTrue((Boolean) executor.execute(new ServerPingExecutor()));
        // AbbrechenEJB was obtained through createSessionBean, and asking for it as a stateless
        // bean fails with DegRTException.
        assertThrows(DegRTException.class, () -> helper.getStatelessSessionBean(AbbrechenEJBHome.JNDI_NAME));
        // This overload takes a class name, and a name with no class behind it ends in
        // DegRTException.
        assertThrows(DegRTException.class, () -> helper.createSessionBean("DE.gardetro.util.ejb.GibtEsNicht"));
    }

    /** Remote interfaces of the descriptor DE/gardetro/util/ejb/META-INF/ejb-jar.xml (test resources). */
    interface Konto {}
    interface Kunde {}
    interface Auftrag {}

    @Test
    void jedesRemoteInterfaceGehoertZuSeinemBean() {
        assertEquals("KontoBean", EjbNameFinder.findJNDIName(Konto.class));
        assertEquals("KundeBean", EjbNameFinder.findJNDIName(Kunde.class));
        assertEquals("AuftragBean", EjbNameFinder.findJNDIName(Auftrag.class));
    }

    /** The JVM's registered shutdown hooks (needs --add-opens java.base/java.lang). */
    @SuppressWarnings("unchecked")
    private static Set<Thread> shutdownHooks() throws Exception {
        // The JDK keeps its hooks in the static map "hooks" of this internal class, read through
        // reflection; the keys are copied under the class lock into a new set, so later hook
        // changes do not alter the returned snapshot.
        Class<?> hooks = Class.forName("java.lang.ApplicationShutdownHooks");
        Field field = hooks.getDeclaredField("hooks");
        field.setAccessible(true);
        synchronized (hooks) {
            return new HashSet<>(((Map<Thread, Thread>) field.get(null)).keySet());
        }
    }
}
