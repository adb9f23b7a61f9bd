package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Session-Bean-Interface zum Zugriff auf den Server-seitigen Leseprozess
 */
public interface RemoteFileReaderEJB
extends EJBObject
{
    //--------------
    // BUSINESS METHODS
    //--------------

    /**
     * @return TRUE, wenn der Stream bereit zum Lesen ist
     */
    public boolean ready()
    throws RemoteException;


    /**
     * Schließe den Reader
     *
     * @exception RemoteException
     */
    public void close()
    throws RemoteException;


    /**
     * @param off - Position-Offset im Puffer
     * @param len - Pufferlänge
     *
     */
    public ReadResult read(int off, int len)
    throws RemoteException;

}
