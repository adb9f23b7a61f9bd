package DE.gardetro.allg;

import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Test helper: a Konfig whose given values take precedence over a base Konfig, for settings
 * only known at test time (such as the port of a test server).
 */
public class VorrangKonfig extends Konfig {

    private final Properties vorrang;
    private final Konfig basis;

    public VorrangKonfig(Properties vorrang, Konfig basis) {
        this.vorrang = vorrang;
        this.basis = basis;
    }

    public String getParam(String key) {
        return vorrang.containsKey(key) ? vorrang.getProperty(key) : basis.getParam(key);
    }

    public boolean hasParam(String key) {
        return vorrang.containsKey(key) || basis.hasParam(key);
    }

    public Set<String> getKeySet() {
        Set<String> keys = new TreeSet<String>(basis.getKeySet());
        keys.addAll(vorrang.stringPropertyNames());
        return keys;
    }
}
