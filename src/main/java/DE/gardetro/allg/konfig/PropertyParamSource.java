package DE.gardetro.allg.konfig;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

/**
 * Parameterquelle ueber einem Properties-Objekt, in der Regel aus einer
 * Properties-Datei.
 */
public class PropertyParamSource implements ParamSource {

    public static final String RCS_REVISION = "$Revision$";

    private final Properties properties;

    public PropertyParamSource(Properties properties) {
        this.properties = properties;
    }

    public String getParam(String key) {
        return properties.getProperty(key);
    }

    public Set<String> getKeySet() {
        return properties.stringPropertyNames();
    }

    /**
     * @return die Schluessel in der Reihenfolge der Properties (also ohne feste Ordnung)
     */
    public Enumeration<Object> getKeys() {
        return properties.keys();
    }
}
