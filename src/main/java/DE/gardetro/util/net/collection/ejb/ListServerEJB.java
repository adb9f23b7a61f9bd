/*
 * EJB component interface that is also a ListServer, so a bean reference can serve as LazyList's
 * block source.
 */
package DE.gardetro.util.net.collection.ejb;

import DE.gardetro.util.net.collection.ListServer;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.EJBObject;

public interface ListServerEJB extends EJBObject, ListServer
 {
     @Override
	public List get(int offset, int blocklength) throws RemoteException;
     @Override
	public int size() throws RemoteException;
 }
