/*
 * Wraps a local InputStream as a serializable stream whose reads go to a ServerInputStream
 * exported by ServerStreamFactory. Serializing it writes that object's RMI stub, so a copy in
 * another JVM still reads from the source. Read methods turn RemoteException into an unchecked
 * DegRTException and rethrow other IOExceptions unchanged; available and close pass
 * RemoteException on as an IOException.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.util.degexception.DegRTException;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

public class RemoteInputStream extends InputStream implements Serializable {

	private static final long	serialVersionUID	= 42;
	
	public RemoteInputStream(InputStream inputStream) {
		try {
			// Exports the server object at once; any failure is rethrown as DegRTException.
			_serverInputStream = ServerStreamFactory.getInstance().createServerInpuStream(inputStream);
		} catch (Exception e) {
			throw new DegRTException(e);
		}
	}

	@Override
	public int read() throws IOException {
		// RemoteException extends IOException, so it has to be caught first to be wrapped.
		try {
			return _serverInputStream.read();
		} catch (RemoteException e) {
			throw new DegRTException("Es gab Probleme beim Auslesen des ServerInputStreams", e);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		try {
			// Asks the server for buffer.length bytes and copies the whole decompressed packet.
			// The return value is the count from the server's own read, e.g. 3 for an 8-byte
			// buffer that received three bytes, or -1 at end of stream.
			StreamPacket streamPacket = _serverInputStream.read(buffer.length);
			System.arraycopy(streamPacket.getContent(), 0, buffer, 0, buffer.length);
			return streamPacket.getReadValue();
		} catch (RemoteException e) {
			throw new DegRTException("Es gab Probleme beim Auslesen des ServerInputStreams", e);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		try {
			StreamPacket streamPacket = _serverInputStream.read(len);
			System.arraycopy(streamPacket.getContent(), 0, b, off, Math.min(b.length, len));
			return streamPacket.getReadValue();
		} catch (RemoteException e) {
			throw new DegRTException("Es gab Probleme beim Auslesen des ServerInputStreams", e);
		} catch (IOException ioe) {
			throw ioe;
		}
	}

	@Override
	public int available() throws IOException, RemoteException {
		return _serverInputStream.available();
	}

	@Override
	public void close() throws IOException, RemoteException {
		_serverInputStream.close();
	}

	private ServerInputStream	_serverInputStream;

	static public final String	RCS_REVISION	= "$Revision: 422965 $";

}
