/*
 * Server-side stateful bean that owns one FileWriter opened in ejbCreate and passes each write,
 * flush and close call from the client on to it. An IOException becomes a CreateException during
 * creation and an EJBException afterwards. ejbRemove closes the writer again and ignores any
 * failure, so removal still works after an explicit close.
 */
package DE.gardetro.util.ejb;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

/**
 * Stateful Session Bean zu {@link RemoteFileWriterEJB}: schreibt die Zeichen, die der
 * {@link RemoteFileWriter} des Clients schickt, in eine Datei des Servers.
 */
public class RemoteFileWriterEJBBean extends AbstractSessionBean {

    public void ejbCreate(String fileName) throws CreateException {
        try {
            // FileWriter opens the file for overwriting, so the content of an existing file is
            // replaced.
            writer = new FileWriter(fileName);
        }
        catch (IOException ex) {
            throw new CreateException("Die Datei " + fileName + " kann nicht geschrieben werden: " + ex);
        }
    }

    public void write(char[] cbuf, int off, int len) {
        try {
            writer.write(cbuf, off, len);
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    public void flush() {
        try {
            writer.flush();
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    public void close() {
        try {
            writer.close();
        }
        catch (IOException ex) {
            throw new EJBException(ex);
        }
    }

    @Override
    public void ejbRemove() {
        try {
            writer.close();
        }
        catch (IOException ex) {
            // schon geschlossen: nichts mehr zu tun
        }
    }

    private Writer writer;

    public static final String RCS_REVISION = "$Revision$";
}
