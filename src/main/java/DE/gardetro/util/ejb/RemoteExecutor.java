package DE.gardetro.util.ejb;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.degexception.DegRTException;

import java.io.Serializable;

/**
 * <p>Führt eine beliebige Methode auf einem Server aus wobei auf dem Client
 * der ausführende Thread angehalten wird</p>
 */
public abstract class RemoteExecutor
  implements Serializable
{
  public final static String RCS_REVISION = "$Revision: 200822 $";


  /**
   * Führt die Methode auf dem Server aus. Auf dem Client erfolgt der Aufruf
   * über ein EJB.
   */
  public final Object execute()
  {
    // On a client, the whole executor is serialized and sent through the bean, so every field of a
    // subclass must be serializable. On the server, the method runs directly.
    if (DegProperties.getInstance().isClient())
    {
      return doExecuteOnClient();
    }
    else
    {
      return doExecuteOnServer();
    }
  }


  /**
   * Führt die Methode auf dem Server aus.
   */
  protected abstract Object doExecuteOnServer();


  private Object doExecuteOnClient()
  {
    try
    {
      // The bean is looked up again on every client call.
      RemoteExecutorEJB bean = (RemoteExecutorEJB) EjbHelper.getInstance().
        getStatelessSessionBean(RemoteExecutorEJBHome.JNDI_NAME);

      return bean.execute(this);
    }
    catch (Exception ex)
    {
      // Remote and lookup failures alike surface as the unchecked DegRTException.
      throw new DegRTException(ex);
    }
  }


  private static final String BEAN_NAME
    = "DE.gardetro.util.ejb.RemoteExecutorEJB";
}
