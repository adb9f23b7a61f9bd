/*
 * Asks a client-mode DegEnvironment for its ServerEnvironmentEJB and checks that the bean and the
 * environment agree on Landesnummer and AntragsJahre values.
 */
package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.persistence.MappingProperties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** DegEnvironment in client mode asks the ServerEnvironmentEJB. */
@ExtendWith(EjbHost.class)
class ServerEnvironmentEJBBeanTest {

    @Test
    void umgebungDesServersImClientModus() throws Exception {
        DegEnvironment env = new DegEnvironment();
        ServerEnvironmentEJB bean = env.getBean();
        assertEquals(Long.valueOf(0), bean.getLandesNummer());
        assertEquals(Long.valueOf(0), env.getLandesNummer());
        // With two keys the result is "0", while Land.Kuerzel alone gives the default "-", so a
        // key without a value falls through to the next one.
        assertEquals("0", bean.getParameter(new String[] {"Land.Kuerzel", "Land.Nummer"}, "-"));
        assertEquals("-", bean.getParameter(new String[] {"Land.Kuerzel"}, "-"));
        assertEquals(MappingProperties.getInstance().getAntragsJahreFromKomplexe(), env.getAntragsJahreFromKomplexe());
    }
}
