package DE.gardetro.util.ejb;

import DE.gardetro.util.degexception.DegRTException;

import java.io.Writer;

/**
 * Zeichenstromklasse, um &uuml;ber ein EJB dem Server Daten von einem  Client bereitzustellen.
 * Stellt also das analoge Gegenstück zur {@link RemoteFileReader}-Klasse dar.
 */
public class RemoteFileWriter
extends Writer
{
    public final static String RCS_REVISION = "$Revision: 260272 $";


    /**
     * As in RemoteFileReader, the session bean is only created on the first write, flush or close.
     */
    public RemoteFileWriter(String fileName)
    {
        setFileName(fileName);
    }



    /**
     * Übergibt die Zeichen aus dem Puffer-Array per EJB an den Server
     *
     * @see Writer#write(char[], int, int)
     */
    public void write(char[] cbuf, int off, int len)
    {
        try
        {
            // The whole cbuf array is serialized with off and len, so it is sent in full even when
            // len is small.
            getWriterBean().write(cbuf, off, len);
        }
        catch (Exception ex)
        {
            // Remote failures are reported with this copy message too, since every exception ends
            // up here.
            throw new DegRTException("Es ist ein Problem beim Kopieren des vom Client gelieferten char-Arrays aufgetreten!", ex);
        }

    }


    /**
     * @see java.io.Writer#flush()
     */
    public void flush()
    {
        try
        {
            getWriterBean().flush();
        }
        catch (Exception ex)
        {
            throw new DegRTException("Es ist eine Ausnahme auf dem Application-Server aufgetreten!", ex);
        }
    }


   /**
     * Schließt den Stream
     *
     * @see Writer#close()
     */
    public void close()
    {
        // The bean is gone after the first close, so a second close does nothing.
        if (removed)
        {
            return;
        }
        try
        {
            getWriterBean().close();
            getWriterBean().remove();
            removed = true;
        }
        catch (Exception ex)
        {
            throw new DegRTException("Es ist eine Ausnahme auf dem Application-Server aufgetreten!", ex);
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


    private void setWriterBean(RemoteFileWriterEJB writerBean)
    {
        this.writerBean = writerBean;
    }


    private RemoteFileWriterEJB getWriterBean()
    {
        // Lazy creation. A failed creation is tried again on the next call.
        if (writerBean == null)
        {
            try
            {
                RemoteFileWriterEJBHome home = (RemoteFileWriterEJBHome) EjbHelper.getInstance().findRemoteObject(RemoteFileWriterEJB.class);
                setWriterBean(home.create(getFileName()));
            }
            catch (Exception ex)
            {
                throw new DegRTException("Es sind Probleme bei der Erzeugung einer Sessionbean aufgetreten!", ex);
            }
        }

        return (writerBean);
    }


    //-------------ATTRIBUTE-----------------------

    private RemoteFileWriterEJB writerBean;
    private String fileName;
    private boolean removed;
}
