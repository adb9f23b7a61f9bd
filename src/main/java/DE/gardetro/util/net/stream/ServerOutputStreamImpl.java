/*
 * RMI object that writes incoming remote calls to a local OutputStream. It is exported on the
 * given port with compressing socket factories for both sides and is registered in a StreamCache
 * that keeps it reachable until close removes it. Serialization replaces it with its stub, so
 * holders such as RemoteOutputStream pass a remote reference.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.util.net.BindAddress;
import DE.gardetro.util.net.CompressingSocketFactory;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

public class ServerOutputStreamImpl extends UnicastRemoteObject implements ServerOutputStream {

	private static final long	serialVersionUID	= 42;
	
	ServerOutputStreamImpl(OutputStream inputStream, int port, ServerStreamFactory.StreamCache cache) throws RemoteException {
		// Exporting happens in the superclass constructor, so the object can take calls before the
		// stream and cache fields are assigned.
		super(port, getClientSocketFactory(), getServerSocketFactory());
		setStream(inputStream);
		streamCache = cache;
	}
	
	private static RMIClientSocketFactory getClientSocketFactory() {
		return createSocketFactory();
	}
	
	private static RMIServerSocketFactory getServerSocketFactory() {
		return createSocketFactory();
	}
	
	/**
	 * Applies BindAddress's server address if one is found; an unknown host is ignored and leaves
	 * the factory's default binding.
	 */
	private static CompressingSocketFactory createSocketFactory() {
    	CompressingSocketFactory factory = new CompressingSocketFactory();
    	try {
    		String serverAddress = (new BindAddress()).getServerAddress();
    		if (serverAddress != null) {
    			factory.setBindAddress(serverAddress);
    		}
    	} catch (UnknownHostException e) {
    	}
    	return factory;
	}
	
	@Override
	public void setStream(OutputStream outputStream) throws RemoteException {
		_outputStream = outputStream;
	}

	@Override
	public void write(int b) throws RemoteException, IOException {
		// Each write goes straight to the local stream; no buffering happens in this class.
		_outputStream.write(b);
	}

	@Override
	public void write(byte[] b) throws RemoteException, IOException {
		_outputStream.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws RemoteException, IOException {
		_outputStream.write(b, off, len);

	}

	@Override
	public void flush() throws RemoteException, IOException {
		_outputStream.flush();
	}

	@Override
	public void close() throws RemoteException, IOException {
		try {
			_outputStream.close();
		} finally {
			if (streamCache != null)
				streamCache.removeServerOutputStream(this);
		}
	}

	private transient OutputStream _outputStream;
	private final transient ServerStreamFactory.StreamCache streamCache;

	static public final String	RCS_REVISION	= "$Revision: 422965 $";
	
	/**
	 * Returns the RMI stub in place of this object during serialization; if the object is not
	 * exported, NoSuchObjectException is rethrown as a RuntimeException.
	 */
	private Object writeReplace() throws ObjectStreamException {
	    try {
	        return RemoteObject.toStub(this);
	    } catch (NoSuchObjectException exc) {
	        throw new RuntimeException(exc);
	    }
	}
}
