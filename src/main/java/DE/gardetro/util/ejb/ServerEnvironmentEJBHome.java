package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home-Interface des {@link ServerEnvironmentEJB}
 */
public interface ServerEnvironmentEJBHome
extends EJBHome
{
    //-----------
    // CONSTANTS-------------
    //-----------

    public static final String JNDI_NAME = "DE.gardetro.util.ejb.ServerEnvironmentEJB";


    //---------------
    // BUSINESS METHODS------------
    //---------------

    /**
     * Liefert das entsprechende Session-Bean-Interface.
     *
     * @return Das Session-Bean-Interface
     */
    public ServerEnvironmentEJB create()
    throws CreateException,
    RemoteException;

}
