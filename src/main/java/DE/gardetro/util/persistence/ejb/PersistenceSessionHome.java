/*
 * Home interface that clients call to obtain PersistenceSession remote objects from the EJB
 * container.
 */
package DE.gardetro.util.persistence.ejb;

import de.jwam.handling.accesscontrol.dvUserIdentificator;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface for creating persistence capable beans
 */
public interface PersistenceSessionHome extends EJBHome
{
  /**
   * By EJB rules the user argument reaches the bean's matching ejbCreate(dvUserIdentificator).
   */
  public PersistenceSession create(dvUserIdentificator user) throws CreateException, RemoteException;
}
