/*
 * Remote interface of a session bean that returns server-side values; each call may throw
 * RemoteException.
 */
package DE.gardetro.util.ejb;

import java.rmi.RemoteException;
import java.util.Set;

import javax.ejb.EJBObject;

public interface ServerEnvironmentEJB
  extends EJBObject
{
  public Long getLandesNummer()
    throws RemoteException;


  public String getParameter(String[] key, String defaultWert)
    throws RemoteException;


  public Set getAntragsJahreFromKomplexe()
    throws RemoteException;
}
