package DE.gardetro.util.ejb;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * Stateful Session Bean zu {@link RemoteFileReaderEJB}: liest eine Datei des Servers
 * stueckweise fuer den {@link RemoteFileReader} des Clients.
 */
public class RemoteFileReaderEJBBean extends AbstractSessionBean {

    public void ejbCreate(String fileName) throws CreateException {
        try {
            reader = new FileReader(fileName);
        }
        catch (IOException ex) {
            throw new CreateException("Die Datei " + fileName + " kann nicht gelesen werden: " + ex);
        }
    }

    public boolean ready() {
        try {
            return reader.ready();
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    public void close() {
        try {
            reader.close();
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    /**
     * Liest hoechstens <code>len</code> Zeichen; der Offset gilt fuer den Puffer des Clients.
     * @return die gelesenen Zeichen, Groesse -1 am Dateiende
     */
    public ReadResult read(int off, int len) {
        try {
            char[] buf = new char[len];
            int size = reader.read(buf, 0, len);
            return new ReadResult(buf, size);
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    @Override
    public void ejbRemove() {
        try {
            reader.close();
        }
        catch (IOException ex) {
            // schon geschlossen oder nicht mehr lesbar: nichts mehr zu tun
        }
    }

    private Reader reader;

    public static final String RCS_REVISION = "$Revision$";
}
