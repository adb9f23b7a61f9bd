/*
 * Reads the customer parameter file in the server, once through AppServerPropertyLoader and once
 * as a Konfig remote parameter source, and expects the same Land.Nummer value from both. A source
 * name that does not exist raises ParamSourceNotFoundException.
 */
package DE.gardetro.util.appserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamSourceNotFoundException;
import DE.gardetro.util.ejb.EjbHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** In client mode a properties file is read in the server, through the RemoteExecutorEJB. */
@ExtendWith(EjbHost.class)
class AppServerPropertyLoaderTest {

    @Test
    void propertiesDesServersLaden() {
        assertEquals("0", new AppServerPropertyLoader("/config/KundenParameter.properties")
                .loadProperties().getProperty("Land.Nummer"));

        Konfig konfig = KonfigFactory.getKonfig("deg");
        // The source is named with dots and no extension, unlike the slash path with .properties
        // given to the loader.
        konfig.addRemoteParamSource("config.KundenParameter");
        assertEquals("0", konfig.getParam("Land.Nummer"));
        assertThrows(ParamSourceNotFoundException.class, () -> konfig.addRemoteParamSource("config.GibtEsNicht"));
    }
}
