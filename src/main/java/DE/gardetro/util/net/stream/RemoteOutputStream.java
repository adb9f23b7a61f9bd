/*
 * Serializable OutputStream that forwards every write, flush and close to a ServerOutputStream
 * built by ServerStreamFactory around a local stream. The write methods wrap RemoteException in an
 * unchecked DegRTException; flush and close pass it on as an IOException.
 */
package DE.gardetro.util.net.stream;

import DE.gardetro.util.degexception.DegRTException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.rmi.RemoteException;

public class RemoteOutputStream extends OutputStream implements Serializable {

	private static final long	serialVersionUID	= 42;
	
	public RemoteOutputStream(OutputStream outputStream) {
		try {
			// The server object is exported here; any failure is rethrown as DegRTException.
			_serverOutputStream = ServerStreamFactory.getInstance().createServerOutputStream(outputStream);
		} catch (Exception e) {
			throw new DegRTException(e);
		}
	}

	@Override
	public void write(int b) throws IOException {
		try {
			_serverOutputStream.write(b);
		} catch (RemoteException e) {
			throw new DegRTException("Fehler beim Schreiben des ServerOutputStreams", e);
		}
	}

	@Override
	public void write(byte[] b) throws IOException {
		try {
			_serverOutputStream.write(b);
		} catch (RemoteException e) {
			throw new DegRTException("Fehler beim Schreiben des ServerOutputStreams", e);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			_serverOutputStream.write(b, off, len);
		} catch (RemoteException e) {
			throw new DegRTException("Fehler beim Schreiben des ServerOutputStreams", e);
		}
	}

	@Override
	public void flush() throws IOException, RemoteException {
		_serverOutputStream.flush();
	}

	@Override
	public void close() throws IOException, RemoteException {
		_serverOutputStream.close();
	}

	/**
	 * Not transient, so serializing this stream writes the server object's RMI stub in its place.
	 */
	private ServerOutputStream	_serverOutputStream;

	static public final String	RCS_REVISION	= "$Revision: 422965 $";
}
