package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceStatelessSessionBean;

/**
 * Stateless Session Bean zu {@link RemoteExecutorEJB}: fuehrt den vom Client geschickten
 * {@link RemoteExecutor} auf dem Server aus, mit einem eigenen PersistenceContext am Thread.
 */
public class RemoteExecutorEJBBean extends PersistenceStatelessSessionBean
{
  /**
   * Ruft <code>doExecuteOnServer</code> direkt auf, nicht <code>execute</code>, das auf
   * einem Client wieder zum Bean ginge.
   */
  public Object execute(RemoteExecutor re)
  {
    attachContextToThread();
    try
    {
      return re.doExecuteOnServer();
    }
    finally
    {
      detachContextFromThread();
    }
  }

  public static final String RCS_REVISION = "$Revision$";
}
