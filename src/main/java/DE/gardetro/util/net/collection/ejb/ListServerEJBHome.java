/*
 * EJB home that creates list-serving beans, with or without a LazyListHelper.
 */
package DE.gardetro.util.net.collection.ejb;

import DE.gardetro.util.net.collection.LazyListHelper;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ListServerEJBHome extends EJBHome
{
    public ListServerEJB create(List list, LazyListHelper helper) throws CreateException, RemoteException;
    
    public ListServerEJB create(List list) throws CreateException, RemoteException;

    /**
     * LazyList looks up the home under the same string.
     */
    public static final String JNDI_NAME = "DE.gardetro.util.net.collection.ejb.ListServerEJB";
}
