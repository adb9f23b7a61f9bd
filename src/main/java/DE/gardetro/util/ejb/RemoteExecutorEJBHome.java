package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceStatelessSessionHome;

/**
 * <p>EJB Interface für <code>RemoteExecutorEJB</code></p>
 */
public interface RemoteExecutorEJBHome
  extends PersistenceStatelessSessionHome
{
  /**
   * <p>JNDI Name</p>
   */
  public final static String JNDI_NAME =
    "DE.gardetro.util.ejb.RemoteExecutorEJB";
}
