package DE.gardetro.util.ejb;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.LongList;
import DE.gardetro.util.degexception.DegRTException;

import de.jwam.lang.contract.Contract;

import java.io.Serializable;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.RemoveException;

/**
 * <p>Serialisierbare Implementation von <code>LongList</code>, basiert auf einer
 * entfernten EJB.</p>
 */
public class RemoteLongList
  extends LongList
  implements Serializable
{
  public final static String RCS_REVISION = "$Revision: 260272 $";


  /**
   * Erzeugt eine neue <code>RemoteLongList</code> mit der Standard-Blocksize
   * und der Standard-Cachegr&ouml;&szlig;e. Im Hintergrund wird eine Instanz von
   * einem EJB erzeugt.
   * <p>
   * Achtung: es muss beim EJB-Server ein Server Bean deployed sein, das dieser
   * SessionBean &uuml;bergeben wird.</p>
   * <p>Parameter originalList Die Liste, mit der die Elemente dargestellt werden
   *                      sollen</p>
   */
  public RemoteLongList(List originalList)
  {
    // The list must be non-null before its size is read.
    Contract.requireNotNull(originalList, "originalList");

    // The size is taken on the client before the bean exists. The bean later replaces it only
    // through select.
    setSize(originalList.size());
    initBean(originalList);
  }


  /**
   * Erzeugt eine neue <code>RemoteLongList</code> mit der gegebenen Blocksize
   * und der gegebenen Cachegr&ouml;&szlig;e. Im Hintergrund wird eine Instanz von
   * einem EJB erzeugt.
   * <p>
   * Achtung: es muss beim EJB-Server ein Server Bean deployed sein, das dieser
   * SessionBean &uuml;bergeben wird.</p> <p>Parameter originalList Die Liste, mit
   * der
   * die Elemente dargestellt werden sollen Parameter blocksize Die Blockgr&ouml;&szlig;e
   *                  der <code>LongList</code></p> <p>
   * Parameter cachesize        Die Cachegroesse der <code>LongList</code></p>
   */
  public RemoteLongList(List originalList, int blocksize, int cachesize)
  {
    super(blocksize, cachesize);
    Contract.requireNotNull(originalList, "originalList");

    setSize(originalList.size());
    initBean(originalList);
  }


  /**
   * Laedt eine Teilliste ueber die entfernte EJB.
   * Liegt der Index ausserhalb der Liste, wird <code>null</code> geliefert.
   *
   * @param index das erste zu ladende Element
   * @param blocksize die Anzahl der Elemente
   * @return die geladene Liste
   */
  public synchronized List loadList(int index, int blocksize)
  {
    // Out-of-range indexes return null without a remote call. For example, with size 100, index
    // 100 gives null.
    if ((index < 0) || (index >= size()))
    {
      return null;
    }

    try
    {
      return getBean().loadList(index, blocksize);
    }
    catch (RemoteException rex)
    {
      throw new DegRTException(rex);
    }
  }


  /**
   * Selektiert die Liste mit dem gegebenen Filter ueber die entfernte EJB
   * und uebernimmt die neue Groesse der Liste.
   * @param filter die Filtermap für die Filterung der urspruenglichen Liste
   */
  public synchronized void select(Map filter)
  {
    // The superclass handles the filter first. Only then is the size replaced by the count the
    // server returns.
    super.select(filter);

    // Defaultverhalten kommt von der Superklasse
    try
    {
      setSize(getBean().select(filter));
    }
    catch (RemoteException rex)
    {
      throw new DegRTException(rex);
    }
  }

  
  /**
   * Löst die Bean auf.
   */
  public synchronized void remove()
  {
    try
    {
      // The reference is cleared only after a successful remove. Afterwards getBean() returns
      // null, so loadList and select fail with NullPointerException.
      getBean().remove();
      bean = null;
    }
    catch (RemoveException rex)
    {
      throw new DegRTException(rex);
    }
    catch (RemoteException rex)
    {
      throw new DegRTException(rex);
    }
  }
  

  // ---------------
  // PRIVATE METHODS
  // ---------------
  private void initBean(List originalList)
  {
    Contract.requireNotNull(originalList, "originalList");

    try
    {
      // This installs an RMISecurityManager for the whole JVM unless one is already present,
      // replacing any other manager.
      if (!(System.getSecurityManager() instanceof RMISecurityManager))
      {
        System.setSecurityManager(new RMISecurityManager());
      }

      // The home name comes from the configuration parameter "ejb.beanHomeName", not from
      // RemoteLongListEJBHome.JNDI_NAME.
      RemoteLongListEJBHome home = (RemoteLongListEJBHome) EjbHelper.getInstance()
        .findRemoteObject(
          KonfigFactory.getKonfig("DE.gardetro.util.ejb.RemoteLongListEJB").getParam("ejb.beanHomeName"));

      this.bean = home.create(originalList);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new DegRTException(ex);
    }
  }


  /**
   * Liefert die Größe der Liste nach einer Abfrage
   * @return Groesse der Liste
   */
  public synchronized int size()
  {
    // Returns the cached client-side count, which only the constructors and select change.
    return this.size;
  }


  private void setSize(int size)
  {
    this.size = size;
  }


  // -------------------
  // ACCESSOR / MUTATORS
  // -------------------
  private int size;
  private RemoteLongListEJB bean;


  private RemoteLongListEJB getBean()
  {
    return bean;
  }
}
