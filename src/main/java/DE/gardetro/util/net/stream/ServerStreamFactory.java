/*
 * Singleton that creates the server input and output stream objects, exports them on the port
 * configured as Remote.Object.Port and registers each in one shared StreamCache. The cache holds a
 * strong reference to every open stream object, so it stays reachable while remote clients use it.
 * Each object removes itself in close. A RemoteException during creation becomes a DegRTException.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;

public final class ServerStreamFactory {

    public static ServerStreamFactory getInstance() {
        return instance;
    }

    public ServerInputStream createServerInpuStream(InputStream inputStream) {
        try {
            // The object is already exported when its constructor returns, and only then is it
            // added to the cache.
            ServerInputStreamImpl in = new ServerInputStreamImpl(inputStream, getInputPort(), streamCache);
	    	streamCache.addServerInputStream(in);
	    	return in;
        } catch (RemoteException e) {
            throw new DegRTException(e);
        }
    }

    public ServerOutputStream createServerOutputStream(OutputStream outputStream) {
        try {
            ServerOutputStreamImpl out = new ServerOutputStreamImpl(outputStream, getOutputPort(), streamCache);
	    	streamCache.addServerOutputStream(out);
	    	return out;
        } catch (RemoteException e) {
            throw new DegRTException(e);
        }
    }

    private int getInputPort() {
        return getPort();
    }

    private int getOutputPort() {
        return getPort();
    }

    private int getPort() {
        // Read from the deg configuration on every call; a value of 0 lets RMI choose any free
        // port.
        return Integer.parseInt(konfig.getParam("Remote.Object.Port"));
    }

    private static final Konfig konfig = KonfigFactory.getKonfig("deg");
    private static ServerStreamFactory instance = new ServerStreamFactory();
    static public final String RCS_REVISION = "$Revision: 327118 $";
    private final StreamCache streamCache = new StrongRefStreamCache();
    
    /**
     * Synchronized so streams created and closed on different threads can update the lists safely.
     * Null is ignored on add and gives false on remove. A stream added twice is stored twice, and
     * each remove drops one occurrence.
     */
    private static class StrongRefStreamCache implements StreamCache {
    	@Override
		public synchronized void addServerOutputStream(ServerOutputStreamImpl stream) {
    		if (stream == null)
    			return;
    		outputStreams.add(stream);
    	}

    	@Override
		public synchronized void addServerInputStream(ServerInputStreamImpl stream) {
    		if (stream == null)
    			return;
    		inputStreams.add(stream);
    	}

    	@Override
		public synchronized boolean removeServerOutputStream(ServerOutputStreamImpl stream) {
    		if (stream == null)
    			return false;
    		return outputStreams.remove(stream);
    	}

    	@Override
		public synchronized boolean removeServerInputStream(ServerInputStreamImpl stream) {
    		if (stream == null)
    			return false;
    		return inputStreams.remove(stream);
    	}
    	
    	private final ArrayList<ServerInputStreamImpl> inputStreams = new ArrayList<ServerInputStreamImpl>();
    	private final ArrayList<ServerOutputStreamImpl> outputStreams = new ArrayList<ServerOutputStreamImpl>();
    }
    
    private ServerStreamFactory() {}
    
    /**
     * Callback the stream objects use in close to deregister themselves.
     */
    public interface StreamCache {
    	public void addServerOutputStream(ServerOutputStreamImpl stream);
    	public void addServerInputStream(ServerInputStreamImpl stream);
    	public boolean removeServerOutputStream(ServerOutputStreamImpl stream);
    	public boolean removeServerInputStream(ServerInputStreamImpl stream);    	
    }
}
