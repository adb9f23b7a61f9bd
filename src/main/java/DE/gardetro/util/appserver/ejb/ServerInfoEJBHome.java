package DE.gardetro.util.appserver.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home-Interface fuer <code>ServerInfo</code> EJB.
 *
 */
public interface ServerInfoEJBHome extends EJBHome {

    /**
     * Name under which the ServerInfoEJB home interface is looked up. It must match the server's
     * binding.
     */
    public final String JNDI_NAME = "DE.gardetro.util.appserver.ejb.ServerInfoEJB";

    /**
     * Create fuer <code>ServerInfo</code> EJB.
     * @return Remote-Interface fuer <code>ServerInfoEJB</code>
     * @throws CreateException
     * @throws RemoteException
     */
    public ServerInfoEJB create() throws CreateException, RemoteException;
}
