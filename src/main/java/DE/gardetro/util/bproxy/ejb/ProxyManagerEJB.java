package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.bproxy.Proxy;
import DE.gardetro.util.persistence.ejb.PersistenceSession;

import java.rmi.RemoteException;

/**
 * Remote-Interface der ProxyManagerEJB
 */

public interface ProxyManagerEJB extends PersistenceSession {

	/**
	 * Lese oder liefere das zum Identifier passende BusinessObject
	 * @param strIdentifer
	 * @throws RemoteException
	 */
	Proxy updateProxy(String strIdentifer, String dbEntityClass) throws RemoteException;

	/**
	 * @param proxy
	 * @throws RemoteException
	 */
	Long schreibeBusinessObject(Proxy proxy) throws RemoteException;

	/**
	 * Sperre das BusinessObject mit dem gegebenen Identifier
	 * @param strIdentifer
	 * @throws RemoteException
	 */
    boolean lockBusinessObject(String strIdentifer, String className) throws RemoteException;
    boolean lockBusinessObject(String strIdentifer, String className, String user, String client) throws RemoteException;

    /**
	 * Gebe das BusinessObject mit dem gegebenem Identifier frei
	 * @param strIdentifer
	 * @param className Klassenname des BusinessObjects
	 * @throws RemoteException
	 */
	void unlockBusinessObject(String strIdentifer, String className) throws RemoteException;

	/**
	 * Lösche das BusinessObject, das den gegebenen Identifier besitzt
	 * @param strIdentifer
	 * @param className Klassenname des BusinessObjects
	 * @throws RemoteException
	 */
	void deleteBusinessObject(String strIdentifer, String className) throws RemoteException;

	/**
	 * Rufe eine Methode eines Proxyobjektes auf
     *
     * @param proxy der Proxy auf dem die Methode aufgerufen wird
     * @param methodenName Name der aufzurufenden Methode
     * @return der Proxy nach Ausführung der Methode
     * @throws RemoteException Communication problems
     */
	Proxy execute(Proxy proxy, String methodenName) throws RemoteException;

	/**
	 * Rufe eine Methode mit den gegebenen Parametern auf
	 * @param criteria Parameter der aufzurufenden Methode
	 * @param methodenName Name der aufzurufenden Methode
	 * @throws RemoteException
	 */
	Object[] execute(Object[] criteria, String methodenName) throws RemoteException;
}
