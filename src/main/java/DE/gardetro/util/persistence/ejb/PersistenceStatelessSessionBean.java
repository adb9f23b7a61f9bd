package DE.gardetro.util.persistence.ejb;

import DE.gardetro.util.Log;
import DE.gardetro.util.ejb.AbstractSessionBean;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import de.jwam.lang.domainvalue.dvIdentificator;

/**
 * Base class for all persistence SessionBeans on vbsf
 * 
 */

public abstract class PersistenceStatelessSessionBean extends AbstractSessionBean
{

  /**
   * Versionierungsinformation
   */
  public static final String RCS_REVISION= "$Revision: 260272 $";

  /**
   * ID des Zugriffs-Objekts.
   */
  private String id;

  public void ejbCreate()
  {
    // Used only in log output here.
    id= dvIdentificator.Factory.valueOf().toString();

    if(Log.logger().isDebugEnabled())
    {
      Log.logger().debug("creating Bean " + getClass().getName() + " ID:" + id);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.ejb.SessionBean#ejbRemove()
   */
  @Override
  public void ejbRemove()
  {
    if(Log.logger().isDebugEnabled())
    {
      Log.logger().debug("removing Bean " + getClass().getName() + " ID:" + id);
    }
  }

  /**
   * Associates the new PersistenceContext with the current thread
   */
  protected void attachContextToThread()
  {
    // Every attach creates a new context, so nothing persists between calls.
    ContextManager.getInstance().attachToThread(new PersistenceContext());
  }

  /**
   * Detaches the current PersistenceContext from the current thread and frees it
   */
  protected void detachContextFromThread()
  {
    // Also frees the context, so every attach needs a matching detach.
    ContextManager.getInstance().detachAndFreeCurrentFromThread();
  }

}
