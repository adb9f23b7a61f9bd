package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home-Interface für {@link RemoteFileWriter}
 */
public interface RemoteFileWriterEJBHome
extends EJBHome
{
    //-----------
    // CONSTANTS-------------
    //-----------

    public static final String JNDI_NAME = "DE.gardetro.util.ejb.RemoteFileWriterEJB";


    //---------------
    // BUSINESS METHODS------------
    //---------------

    /**
     * Liefert das entsprechende Session-Bean-Interface
     *
     * @return Das Session-Bean-Interface
     */
    public RemoteFileWriterEJB create(String fileName)
    throws CreateException,
    RemoteException;

}
