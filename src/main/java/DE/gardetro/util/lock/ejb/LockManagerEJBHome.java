package DE.gardetro.util.lock.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceStatelessSessionHome;

/**
 * HomeInterface für den LockManagerEJB
 */

public interface LockManagerEJBHome extends PersistenceStatelessSessionHome {
    /**
     * JNDI-Name, unter welchem diese Bean registtriert ist.
     */
    public static final String JNDI_NAME = "DE.gardetro.util.lock.ejb.LockManagerEJB";

}
