package DE.gardetro.util.appserver.ejb;

import DE.gardetro.util.ejb.AbstractSessionBean;
import DE.gardetro.util.jarinit.ClassPathAnalyzer;

import java.util.Map;

/**
 * Stateless Session Bean zu {@link ServerInfoEJB}: die Versionen der Bausteine im
 * Klassenpfad des Servers, fuer den VersionsAbgleich des Clients.
 */
public class ServerInfoEJBBean extends AbstractSessionBean {

    public void ejbCreate() {
    }

    public Map getBausteinVersionen() {
        return ClassPathAnalyzer.getInstance().getBausteinVersionen();
    }

    public static final String RCS_REVISION = "$Revision$";
}
