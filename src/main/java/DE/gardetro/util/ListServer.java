/*
 * Remote interface through which a client queries a list's element count and fetches a range of
 * its elements.
 */
package DE.gardetro.util;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface ListServer extends Remote {

	/**
	 * Versionskontrolle
	 */
	public static final String RCS_REVISION = "$Revision: 200631 $";


	int size() throws RemoteException;

	List get(int from, int to) throws RemoteException;
}
