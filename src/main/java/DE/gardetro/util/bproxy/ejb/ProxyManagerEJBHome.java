/*
 * Home interface, looked up under JNDI_NAME, whose create call yields a ProxyManagerEJB for a
 * class name; EJBProxyManager.init passes the proxy's class name.
 */
package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceSessionHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface ProxyManagerEJBHome extends PersistenceSessionHome {

    static final String JNDI_NAME =
            "DE.gardetro.util.bproxy.ejb.ProxyManagerEJB";

    /**
     * Erzeuge eine ProxyManagerEJB
     */
    ProxyManagerEJB create(String className)
            throws CreateException, RemoteException;
}
