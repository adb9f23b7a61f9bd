/*
 * Remote interface through which RemoteOutputStream writes to, flushes and closes an OutputStream
 * kept in the exporting JVM.
 */
package DE.gardetro.util.net.stream;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServerOutputStream extends Remote {

	/**
	 * Replaces the target stream; the implementation's constructor calls it once.
	 */
	public void setStream(OutputStream outputStream) throws RemoteException;

	public void write(int b) throws RemoteException, IOException;

	public void write(byte[] b) throws RemoteException, IOException;

	public void write(byte[] b, int off, int len) throws RemoteException, IOException;

	public void flush() throws RemoteException, IOException;

	public void close() throws RemoteException, IOException;

	static public final String	RCS_REVISION	= "$Revision: 200822 $";
}
