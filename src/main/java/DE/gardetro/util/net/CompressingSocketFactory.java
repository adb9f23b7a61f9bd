/*
 * RMI socket factory whose client and server sockets are FilterSockets that hand their raw streams
 * back to this factory's create methods. Those methods stack layers on the socket streams: a
 * counter of socket bytes, a compressing chunk layer, a counter of plain bytes and, for output, a
 * 48 KiB buffer. The counters belong to the CompressingSocketObserver singleton, so the traffic of
 * every socket made here adds to the same totals. Client connects are retried, and server sockets
 * bind to an optional local address.
 */
package DE.gardetro.util.net;

import DE.gardetro.util.Log;
import DE.gardetro.util.io.ChunkInputStream;
import DE.gardetro.util.io.ChunkOutputStream;
import DE.gardetro.util.io.CompressingChunkCodex;
import DE.gardetro.util.io.CountingInputStream;
import DE.gardetro.util.io.CountingOutputStream;
import DE.gardetro.util.io.FlushingBufferedOutputStream;
import DE.gardetro.util.io.StreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * Stream Factory, that adds a {@link DE.gardetro.util.io.ChunkInputStream}
 * and a {@link DE.gardetro.util.io.ChunkOutputStream} before the
 * {@link java.io.InputStream} and {@link java.io.OutputStream} of the
 * {@link FilterSocket}s.
 * 
 * <p>
 * Attention: This StreamFactory does not produce streams that are compatible
 * with plain java streams.
 * 
 * @see DE.gardetro.util.io.ChunkInputStream
 * @see DE.gardetro.util.io.ChunkOutputStream
 */
public class CompressingSocketFactory implements RMIClientSocketFactory,RMIServerSocketFactory, Serializable, StreamFactory {
/**
 * Transient, so it is lost when the factory is serialized; a null value makes the server socket
 * accept on all local addresses.
 */
private transient InetAddress bindAddress;

static final long serialVersionUID = -2664872989450970233L;

public static final String RCS_REVISION = "$Revision: 260272 $";

	public String getBindAddress()
	{
		String address=null;
		if(bindAddress!=null) address= bindAddress.getHostAddress(); 
		return address;
	}
	
	public void setBindAddress(String host) throws UnknownHostException
	{
		// Resolves the host at once, so an unknown name fails here with UnknownHostException
		// rather than at socket creation.
		bindAddress=InetAddress.getByName(host);
	}
	
	/**
	 * @see RMIClientSocketFactory#createSocket(String, int)
	 */
	public Socket createSocket(String host, int port) throws IOException {
		FilterSocket fs = null;
		IOException ioex = null;

		// Up to getMaxConnectVersuche() attempts, ten, with a one-second pause after each failure;
		// the loop ends at the first connected socket.
		for (int i = 1; i <= this.getMaxConnectVersuche() && fs == null; i++) {
			try {
				fs = new FilterSocket(this, host, port);
			} catch (IOException ioe) {
				ioex = ioe;
				Log.logger().error(Thread.currentThread().getName() + " Netzwerkfehler beim Verbindungsaufbau (createSocket( "
								+ host + ", " + port + " ))! Versuch " + i + " von " + this.getMaxConnectVersuche());
				Log.logger().error(ioe);

				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag and stops retrying; ioex already holds this
					// attempt's failure, so it is rethrown below.
					Thread.currentThread().interrupt();
					break;
				}
			}
		}

		if (fs == null) {
			ioex.printStackTrace();
			throw ioex;
		}	
		
		return fs;
	}

	/**
	 * @see RMIServerSocketFactory#createServerSocket(int)
	 **/

	public ServerSocket createServerSocket(int port) throws IOException {
		return new FilterServerSocket(port,bindAddress,this);
	}

	/**
	 * Read path, innermost first: bytes from the socket are counted as socket input, decoded by
	 * the chunk layer and then counted again as plain input.
	 */
	public InputStream create(InputStream is) throws IOException {
		is = new CountingInputStream(is,CompressingSocketObserver.instance().getSocketInputStreamCounter());
		is = new ChunkInputStream(is, new CompressingChunkCodex(768));
		is = new CountingInputStream(is,CompressingSocketObserver.instance().getPlainInputStreamCounter());
		return is;
	}

	public OutputStream create(OutputStream os) throws IOException {
		os = new CountingOutputStream(os,CompressingSocketObserver.instance().getSocketOutputStreamCounter());
		os = new ChunkOutputStream(os, new CompressingChunkCodex(768));
		os = new CountingOutputStream(os,CompressingSocketObserver.instance().getPlainOutputStreamCounter());
		// Outermost layer, so writes collect in a 48 KiB buffer before reaching the plain counter
		// and the chunk layer; the socket counter sees the encoded bytes.
		os = new FlushingBufferedOutputStream(os, 48 * 1024);
		return os;
	}

	public boolean equals(Object obj) {
		// Equality ignores the bind address: any CompressingSocketFactory instance compares equal.
		return obj instanceof CompressingSocketFactory;
	}

	public int hashCode() {
		return getClass().getName().hashCode();
	}

	private int getMaxConnectVersuche() {
		return 10;
	}


	private class FilterServerSocket extends ServerSocket
	{
		private StreamFactory streamFactory;
		
		FilterServerSocket(int port, InetAddress bindAddress, StreamFactory streamFactory) throws IOException
		{
			// Backlog of 50 pending connections.
			super(port, 50, bindAddress);
			this.streamFactory=streamFactory;
		}
		
		/**
		 * Hands implAccept an unconnected FilterSocket, so each accepted connection gets this
		 * factory's stream layers.
		 */
		public Socket accept() throws IOException {
		    FilterSocket socket = new FilterSocket(streamFactory);
		    implAccept(socket);
		    if(Log.logger().isDebugEnabled()) Log.logger().debug("Compressing Socket Factory accepting connection @ port "+socket.getPort()+" from adress "+socket.getInetAddress());
		    return socket;
		}
		
	}
	
}
