package DE.gardetro.util.appserver.ejb;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Informationen ueber Server.
 *
 */
public interface ServerInfoEJB extends EJBObject {

    /**
     * Server-Bausteine Versionen werden in einem Map zurueckgegeben.
     * Die Schluessel der Map enthalten die Bausteinnamen und die Elemente die Jar-Attribute
     * der Bausteine.
     * @return Map von Bausteine auf Versionen.
     * @throws RemoteException
     */
    public Map getBausteinVersionen() throws RemoteException;

}
