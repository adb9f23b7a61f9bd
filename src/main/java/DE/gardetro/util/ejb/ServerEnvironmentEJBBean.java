package DE.gardetro.util.ejb;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.persistence.MappingProperties;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stateless Session Bean zu {@link ServerEnvironmentEJB}: die Umgebung des Servers fuer
 * das DegEnvironment des Clients, aus den Kundenparametern (config.KundenParameter) und
 * der Datenbank-Zuordnung (config.MappingRes) des Servers.
 */
public class ServerEnvironmentEJBBean extends AbstractSessionBean {

    public void ejbCreate() {
    }

    public Long getLandesNummer() {
        return Long.valueOf(getKundenParameter().getParam("Land.Nummer"));
    }

    /**
     * @param key die Schluessel in der Reihenfolge, in der sie gesucht werden
     * @return der Wert des ersten Schluessels, den die Kundenparameter kennen, sonst defaultWert
     */
    public String getParameter(String[] key, String defaultWert) {
        Konfig konfig = getKundenParameter();
        for (int i = 0; i < key.length; i++) {
            if (konfig.hasParam(key[i])) {
                return konfig.getParam(key[i]);
            }
        }
        return defaultWert;
    }

    public Set getAntragsJahreFromKomplexe() {
        // eine TreeSet, damit das Ergebnis serialisierbar zum Client geht
        return new TreeSet<Integer>(MappingProperties.getInstance().getAntragsJahreFromKomplexe());
    }

    private Konfig getKundenParameter() {
        return KonfigFactory.getKonfig("config.KundenParameter");
    }

    public static final String RCS_REVISION = "$Revision$";
}
