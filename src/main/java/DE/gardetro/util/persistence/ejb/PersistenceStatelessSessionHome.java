/*
 * Home interface that clients call to obtain PersistenceStatelessSession remote objects.
 */
package DE.gardetro.util.persistence.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Interface for creating persistence capable beans
 */
public interface PersistenceStatelessSessionHome extends EJBHome
{
  /**
   * Stateless session homes may declare only this no-argument create.
   */
  public PersistenceStatelessSession create() throws CreateException, RemoteException;
}
