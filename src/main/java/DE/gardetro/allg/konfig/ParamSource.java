package DE.gardetro.allg.konfig;

import java.util.Set;

/**
 * Eine Quelle von Parametern (Schluessel/Wert) einer Konfiguration.
 */
public interface ParamSource {

    public static final String RCS_REVISION = "$Revision$";

    /**
     * @param key Name des Parameters
     * @return Wert des Parameters oder null, wenn die Quelle ihn nicht kennt
     */
    public String getParam(String key);

    /**
     * @return Namen aller Parameter dieser Quelle
     */
    public Set<String> getKeySet();
}
