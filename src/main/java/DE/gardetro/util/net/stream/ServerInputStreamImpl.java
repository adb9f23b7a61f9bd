/*
 * RMI object that reads from a local InputStream on behalf of remote callers. It is exported on a
 * given port through compressing socket factories and stays registered in a StreamCache until
 * closed. Only the stub crosses a serialization boundary; the stream and cache fields are
 * transient.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.util.net.BindAddress;
import DE.gardetro.util.net.CompressingSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.net.UnknownHostException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;

public class ServerInputStreamImpl extends UnicastRemoteObject implements ServerInputStream {

	private static final long	serialVersionUID	= 42;
	
	ServerInputStreamImpl(InputStream inputStream, int port, ServerStreamFactory.StreamCache cache) throws RemoteException {
		// The UnicastRemoteObject constructor exports the object here, before setStream runs; each
		// factory getter builds its own CompressingSocketFactory.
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
	 * Binds to BindAddress's server address when one is found. If the address is null or the host
	 * is unknown, the factory keeps its own default.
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
	public void setStream(InputStream inputStream) throws RemoteException {
		_inputStream = inputStream;
	}

	@Override
	public int read() throws RemoteException, IOException {
		return _inputStream.read();
	}

	@Override
	public StreamPacket read(int bufferSize) throws RemoteException, IOException {
		// Uses a new array of bufferSize bytes on each call. readValue is whatever
		// InputStream.read returned, so at end of stream it is -1 and the array stays all zeros.
		byte[] buffer = new byte[bufferSize];
		int readValue = _inputStream.read(buffer);
		return new StreamPacket(buffer, readValue);
	}

	@Override
	public int available() throws RemoteException, IOException {
		return _inputStream.available();
	}

	@Override
	public void close() throws RemoteException, IOException {
		try {
			_inputStream.close();
		} finally {
			if (streamCache != null)
				streamCache.removeServerInputStream(this);
		}
	}

	private transient InputStream _inputStream;
	private final transient ServerStreamFactory.StreamCache streamCache;

	static public final String	RCS_REVISION	= "$Revision: 422965 $";
	
	/**
	 * Serialization writes the RMI stub instead of this object; toStub fails with
	 * NoSuchObjectException if the object is not exported, which is rethrown unchecked.
	 */
	private Object writeReplace() throws ObjectStreamException {
	    try {
	        return RemoteObject.toStub(this);
	    } catch (NoSuchObjectException exc) {
	        throw new RuntimeException(exc);
	    }
	}
}
