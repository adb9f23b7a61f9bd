package DE.gardetro.util.persistence.ejb;

import DE.gardetro.util.ReferenceHolder;
import DE.gardetro.util.ejb.AbstractSessionBean;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.Log;
import DE.gardetro.util.persistence.PersistenceContext;

import de.jwam.handling.accesscontrol.dvUserIdentificator;
import de.jwam.lang.contract.Contract;
import de.jwam.lang.domainvalue.dvIdentificator;

/**
 * Base class for all persistence SessionBeans on vbsf
 * 
 */

public abstract class PersistenceSessionBean extends AbstractSessionBean
{

  /**
   * The context lives in ReferenceHolder under id plus this suffix, not in a field.
   */
  private static final String KEY_PERSISTENCE_CONTEXT= "PersistenceContext";

  /**
    * Versionierungsinformation
    */
  public static final String RCS_REVISION= "$Revision: 260272 $";

  /**
    * ID des Zugriffs-Objekts.
    */
  private String id;

  /**
    * Benutzerobjekt. Dient vor allem zur Übersicht, welcher User welcher Context zugeordnet ist.
    */
  private dvUserIdentificator user;

  /**
    * Indicates if a PersistenceContext is currently associated with a thread
    */
  private volatile boolean contextInUse= false;

  /**
    * Indicates if this bean has been removed
    */
  private volatile boolean beanRemoved= false;

  public void ejbCreate()
  {
    // Class name plus a generated identifier keeps the holder keys of different beans apart.
    id= getClass().getName() + dvIdentificator.Factory.valueOf().toString();

    if (Log.logger().isDebugEnabled())
      Log.logger().debug("creating Bean " + getClass().getName() + " ID:" + id);

    // Must follow the id assignment, because the holder key is built from id.
    setPersistenceContext(new PersistenceContext());
  }

  /**
   * Init with UserID
   * @param user
   */

  public void ejbCreate(dvUserIdentificator user)
  {
    // Creates the context first, so it exists before the user is set on it.
    ejbCreate();

    getPersistenceContext().setUser(user);
    setUser(user);
  }


  @Override
  public void ejbRemove()
  {
    if(Log.logger().isDebugEnabled())
    {
      Log.logger().debug("removing Bean " + getClass().getName() + " ID:" + id);
    }
    
    // While a thread uses the context, dispose is deferred to detachContextFromThread. The shared
    // lock lets only one side dispose.
    synchronized(this)
     {
       if(contextInUse)
       {
         beanRemoved= true;
       }
       else
       {
         dispose();
       }
     }
  }

  public dvUserIdentificator getUser()
  {
    return user;
  }


  /**
   * Associates the new PersistenceContext with the current thread
   */
  protected void attachContextToThread()
  {
    contextInUse= true;
    ContextManager.getInstance().attachToThread(getPersistenceContext());
  }


  /**
   * Detaches the new PersistenceContext from the current thread and removed it's reference if the
   * remove method of this bean has been called
   */
  protected void detachContextFromThread()
  {
    ContextManager.getInstance().detachFromThread(getPersistenceContext());
    synchronized(this)
    {
      contextInUse= false;
      if(beanRemoved)
      {
        dispose();
      }
    }
  }


  protected void dispose()
  {
    // After a dispose the holder entry is gone, so a repeated call does nothing here.
    if (getPersistenceContext() == null)
      return;
    // Freigabe des DB Kontexts
    getPersistenceContext().freeDBContexts();
    // Freigabe des Context aus dem Cache
    ReferenceHolder.getInstance().remove(id + KEY_PERSISTENCE_CONTEXT);

    // Freigabe des Benutzers
    setUser(null);
  }

  protected String getId()
  {
    return id;
  }

  // ***************************************************************
  // Persistencekontext
  // ***************************************************************

  protected PersistenceContext getPersistenceContext()
  {
    PersistenceContext pc;
    // Null after dispose.
    pc= (PersistenceContext) ReferenceHolder.getInstance().get(id + KEY_PERSISTENCE_CONTEXT);
    if(pc == null && Log.logger().isDebugEnabled())
    {
      Log.logger().debug("PersistenceContext is null for " + getClass().getName() + " ID:" + id);
    }
    return pc;
  }

  private void setPersistenceContext(PersistenceContext pc)
  {
    Contract.requireNotNull(pc, "PersistenceContext");

    ReferenceHolder.getInstance().put(id + KEY_PERSISTENCE_CONTEXT, pc);
  }

  private void setUser(dvUserIdentificator user)
  {
    this.user= user;
  }

}
