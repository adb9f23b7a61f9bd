package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceStatelessSession;

import java.rmi.RemoteException;

/**
 * <p>EJB Interface für <code>RemoteExecutor</code></p>
 */
public interface RemoteExecutorEJB extends PersistenceStatelessSession
{
  /**
   * <p>F&uuml;hrt einen <code>RemoteExecutor</code> auf dem Server aus</p>
   * <p>Parameter re Der auszuf&uuml;hrende <code>RemoteExecutor</code></p>
   * @return Das Ergebnis der Abarbeitung
   * @throws RemoteException bei Kommunikationsfehlern
   */
  public Object execute(RemoteExecutor re)
    throws RemoteException;
}
