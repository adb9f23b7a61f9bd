package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

/**
 * Allgemeines Home-Interface, in dem lediglich die Default-
 * Create-Methode zur Verfügung steht
 */
public interface GeneralEJBHome
  extends EJBHome
{
  /**
   * Constant inherited by every type that extends this interface.
   */
  public static final String RCS_REVISION = "$Revision: 200631 $";

  /**
   * Create-Methode ohne Parameter
   *
   * @return Das EJBObject
   */
  public EJBObject create()
    throws CreateException, RemoteException;
}
