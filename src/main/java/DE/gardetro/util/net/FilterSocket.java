package DE.gardetro.util.net;

import DE.gardetro.util.io.StreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/** <code>Socket</code> mit ausgehendem <code>StreamFilter</code>. */
public class FilterSocket extends Socket {
	private StreamFactory streamFactory;

	private InputStream is;

	private OutputStream os;
	
	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Verbindet den Socket mit dem <code>host</code> and <code>port</code> und
	 * fügt der ein- beziehungsweise ausgehenden <code>Stream</code> die von
	 * <code>streamFactory</code> erzeugten <code>InputStreamFilter</code>
	 * beziehungsweise <code>OutputStreamFilter</code> voran.
	 * 
	 * 
	 * @param streamFactory
	 *           Die Factory, die die <code>OutputStreamFilter</code> und
	 *           <code>InputStreamFilter</code> erzeugt.
	 * @param host
	 *           Der Host, zu dem der Socket aufgebaut wird.
	 * @param port
	 *           Der Port, zu dem der Socket aufgebaut wird.
	 * @throws IOException
	 *            Bei Verbindungsfehler.
	 */
	public FilterSocket(StreamFactory streamFactory, String host, int port) throws IOException {
		// The connection is made in super before streamFactory is set; this works because the
		// streams are only wrapped later, on first access.
		super(host, port);
		this.streamFactory = streamFactory;
	}

	/**
	 * Erzeugt ein ungebundenes (<code>unbound</code>) <code>FilterSocket</code>.
	 * Es fügt der ein- beziehungsweise ausgehenden <code>Stream</code> die von
	 * <code>streamFactory</code> erzeugten <code>InputStreamFilter</code>
	 * beziehungsweise <code>OutputStreamFilter</code> voran.
	 * 
	 * @param streamFactory
	 *           Die Factory, die die <code>OutputStreamFilter</code> und
	 *           <code>InputStreamFilter</code> erzeugt.
	 * @throws IOException
	 *            Bei Verbindungsfehler.
	 */
	public FilterSocket(StreamFactory streamFactory) throws IOException {
		// Unconnected; used for server-side accept through implAccept, which connects it.
		super();
		this.streamFactory = streamFactory;
	}

	/**
	 * Erzeugt einen <code>InputStream</code> der die Verbindung und einen von
	 * {@link #streamFactory} erzeugten <code>InputStreamFilter</code>
	 * vorangestellt hat.
	 */
	public InputStream getInputStream() throws IOException {
		// Built once and cached, so all callers share one wrapper chain with its buffers and
		// counters. A fresh chain per call would split the data between wrappers.
		if (is == null)
			is = streamFactory.create(super.getInputStream());
		return is;
	}

	/**
	 * Erzeugt einen <code>OutputStream</code> der die Verbindung und einen von
	 * {@link #streamFactory} erzeugten <code>OutputStreamFilter</code>
	 * vorangestellt hat.
	 */
	public OutputStream getOutputStream() throws IOException {
		if (os == null)
			os = streamFactory.create(super.getOutputStream());
		return os;
	}

	/**
	 * Schließt den Socket ohne darauf zu achten, ob noch gelesen/geschrieben wird.
	 */
	public synchronized void close() throws IOException {
		// The socket is closed first, then the wrapper streams. The fields are cleared afterwards,
		// so a later stream getter would build new wrappers.
		super.close();
		if (is != null)
			is.close();
		if (os != null)
			os.close();
		is = null;
		os = null;
	}
}
