/*
 * Home interface that creates the cancel-flag bean; JNDI_NAME holds a lookup name for it.
 */
package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AbbrechenEJBHome extends EJBHome
{
	String JNDI_NAME = "DE.gardetro.util.ejb.AbbrechenEJB";

	AbbrechenEJB create() throws CreateException, RemoteException;
}
