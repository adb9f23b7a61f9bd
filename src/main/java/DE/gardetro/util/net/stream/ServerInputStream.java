/*
 * Remote interface through which RemoteInputStream reads from an InputStream kept in the exporting
 * JVM.
 */
package DE.gardetro.util.net.stream;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServerInputStream extends Remote {

	public void setStream(InputStream inputStream) throws RemoteException;

	public int read() throws RemoteException, IOException;

	/**
	 * Reads at most bufferSize bytes in one call and returns them together with the read count.
	 */
	public StreamPacket read(int bufferSize) throws RemoteException, IOException;

	public int available() throws RemoteException, IOException;

	public void close() throws RemoteException, IOException;

	static public final String	RCS_REVISION	= "$Revision: 200631 $";
}
