/*
 * Declares the remote lock-manager contract: callers lock an object identified by id and type on
 * behalf of a user, host and activity, query one lock or list all of them, and release a lock by
 * passing it back.
 */
package DE.gardetro.util.lock.ejb;

import DE.gardetro.util.lock.Lock;
import DE.gardetro.util.persistence.ejb.PersistenceStatelessSession;

import java.rmi.RemoteException;
import java.util.Collection;

/**
 * Verwaltet Locks.
 */

public interface LockManagerEJB extends PersistenceStatelessSession {


    Lock lock(String objektId, String objektType, String benuzter, String host, String aktivitaet) throws RemoteException; 

    void unlock(Lock l) throws RemoteException;
    
    boolean isLocked(String objektId, String objektType) throws RemoteException;

    Collection getLocks() throws RemoteException;
    
    Lock getLock(String objektId, String objektType) throws RemoteException;
}
