/*
 * Remote interface of a bean that holds a cancel flag which can be set, cleared and queried.
 */
package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface AbbrechenEJB extends EJBObject
{
	void abbrechen() throws RemoteException;

	void reset() throws RemoteException;

	boolean isAbbruchGewuenscht() throws RemoteException;
}
