package DE.gardetro.util.ejb;

import DE.gardetro.util.DegProperties;

import java.io.InputStream;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test extension: the host of the session beans. Boots the embedded EJB container once per test
 * run (settings in ejb-host.properties), stopped when the test run ends; puts the test class in
 * client mode and gives it a fresh EjbHelper, whose context comes from config.Server.
 */
public class EjbHost implements BeforeAllCallback, AfterAllCallback {

    @Override
    public void beforeAll(ExtensionContext context) {
        context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL)
                .getOrComputeIfAbsent(Container.class.getName(), key -> new Container(), Container.class);
        DegProperties.getInstance().setClient();
        EjbHelper.setInstance(null);
    }

    @Override
    public void afterAll(ExtensionContext context) {
        DegProperties.getInstance().resetCSMode();
        EjbHelper.setInstance(null);
    }

    static class Container implements ExtensionContext.Store.CloseableResource {

        private final Context context;

        Container() {
            try (InputStream in = EjbHost.class.getResourceAsStream("/ejb-host.properties")) {
                Properties properties = new Properties();
                properties.load(in);
                context = new InitialContext(properties);
            } catch (Exception e) {
                throw new IllegalStateException("EJB-Container startet nicht", e);
            }
        }

        @Override
        public void close() throws Exception {
            context.close();
        }
    }
}
