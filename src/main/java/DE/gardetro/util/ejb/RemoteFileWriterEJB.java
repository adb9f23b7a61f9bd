package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Session-Bean-Interface zum Zugriff auf die Client- Daten: transportiert char-Arrays
 * an den Server, damit dort via {@link java.io.Writer}-Methoden Dateien auf dem Server geschrieben
 * werden können.
 */
public interface RemoteFileWriterEJB
extends EJBObject
{
    //--------------
    // BUSINESS METHODS
    //--------------



    /**
     * @param off - Position-Offset im Puffer, umfasse {@code cbuf[off ... off + len - 1]}
     * @param len - Pufferlänge
     *
     */
    public void write(char[] cbuf, int off, int len)
    throws RemoteException;

    /**
     * Erzwingt die Ausgabe der zwischengespeicherten Zeichen
     *
     * @exception RemoteException
     */
    public void flush()
    throws RemoteException;


    /**
     * Schließe den Writer
     *
     * @exception RemoteException
     */
    public void close()
    throws RemoteException;
}
