/*
 * Source of list elements in blocks of a given length from an offset, plus total size.
 */
package DE.gardetro.util.net.collection;

import java.rmi.RemoteException;
import java.util.List;

public interface ListServer
{
	public List get(int offset, int blocklength) throws RemoteException;
	public int size() throws RemoteException;

	static public final String RCS_REVISION = "$Revision: 200631 $";

}
