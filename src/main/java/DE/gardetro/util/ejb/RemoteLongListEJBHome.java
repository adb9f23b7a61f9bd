package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceSessionHome;

import java.rmi.RemoteException;
import java.util.List;

import javax.ejb.CreateException;

/**
 * <p><code>RemoteLongListEJBHome</code> ist das Home Interface das zum Erzeugen einer
 * RemoteLongListEJB benoetigt wird.</p>
 */
public interface RemoteLongListEJBHome
  extends PersistenceSessionHome
{
  /**
   * RemoteLongList finds its home through the configured "ejb.beanHomeName" parameter, not through
   * this constant.
   */
  public final static String JNDI_NAME =
    "DE.gardetro.util.ejb.RemoteLongListEJB";


  /**
   * Erzeugt eine neue RemoteLongListEJB.
   * @return Die neue RemoteLongListEJB.
   * @param originalList Die Liste, auf der die RemoteLongListEJB arbeitet
   */
  public RemoteLongListEJB create(List originalList)
    throws CreateException, RemoteException;
}
