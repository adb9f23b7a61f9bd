/*
 * Reads a server-side file through a stateful session bean that is created for the file name on
 * first use. Every Reader call is forwarded to that bean; read copies the chars from the returned
 * ReadResult into the caller's buffer. Remote and copy failures come back as DegRTException with
 * German messages.
 */
package DE.gardetro.util.ejb;

import DE.gardetro.util.degexception.DegRTException;

import java.io.Reader;
import java.rmi.RemoteException;

/**
 * Zeichenstromklasse, um &uuml;ber ein EJB dem Client Daten von einem  Server bereitzustellen.
 */
public class RemoteFileReader
    extends Reader
{
    public static final String RCS_REVISION = "$Revision: 487978 $";


    public RemoteFileReader(String fileName)
    {
        setFileName(fileName);
    }


    /**
     * Fragt die Lesebereitschaft bei der EJB an
     *
     * @return TRUE, wenn der Stream bereit zum Lesen ist
     *
     * @see Reader#ready()
     */
    public boolean ready()
    {
        try
        {
            // Like every forwarding method, this creates the bean on its first call.
            return (getReaderBean().ready());
        }
        catch (Exception ex)
        {
            throw new DegRTException("Es ist eine Ausnahme auf dem Application-Server aufgetreten!", ex);
        }
    }


    /**
     * Schließt den Stream
     *
     * @see Reader#close()
     */
    public void close()
    {
        try
        {
            // The bean reference is kept after closing, so a later call goes to the same bean.
            getReaderBean().close();
        }
        catch (Exception ex)
        {
            throw new DegRTException("Es ist eine Ausnahme auf dem Application-Server aufgetreten!", ex);
        }
    }


    /**
     * Speichert die per EJB gelesenen Zeichen im &uuml;bergebenen Puffer-Array
     *
     * @see Reader#read(char[], int, int)
     */
    public int read(char[] buf, int off, int len)
    {
        try
        {
            // The offset goes to the bean too, yet the returned chars are always taken from index
            // 0 of the result buffer.
            ReadResult r = getReaderBean().read(off, len);

            if (r == null)
            {
                throw new DegRTException("Das Result-Objekt ist null!");
            }
            else
            {
                int size = r.getSize();

                // -1 marks end of stream, as in Reader.read, and nothing is copied; with size 10
                // and off 5 the chars land in buf[5] through buf[14].
                if(size != -1)
                {
                    System.arraycopy(r.getBuf(), 0, buf, off, r.getSize());
                }

                return size;
            }
        }
        catch (RemoteException ex)
        {
            throw new DegRTException("Es ist eine Ausnahme auf dem Application-Server aufgetreten!", ex);
        }
        catch (Exception ex)
        {
            // Covers errors of the local copy, such as a caller buffer too small for off plus
            // size.
            throw new DegRTException("Es ist ein Problem beim Kopieren des vom Server gelieferten char-Arrays aufgetreten!", ex);
        }

    }


    //-------------HELPERS-----------------------

    private void setFileName(String fileName)
    {
        this.fileName = fileName;
    }


    private String getFileName()
    {
        return fileName;
    }


    private void setReaderBean(RemoteFileReaderEJB readerBean)
    {
        this.readerBean = readerBean;
    }


    private RemoteFileReaderEJB getReaderBean()
    {
        // Lazy and unsynchronized, so one instance belongs to one thread.
        if (readerBean == null)
        {
            try
            {
                RemoteFileReaderEJBHome home = (RemoteFileReaderEJBHome) EjbHelper.getInstance().findRemoteObject(RemoteFileReaderEJB.class);
                setReaderBean(home.create(getFileName()));
            }
            catch (Exception ex)
            {
                throw new DegRTException("Es sind Probleme bei der Erzeugung einer Sessionbean aufgetreten!", ex);
            }
        }

        return (readerBean);
    }


    //-------------ATTRIBUTE-----------------------

    private RemoteFileReaderEJB readerBean;
    private String fileName;
}
