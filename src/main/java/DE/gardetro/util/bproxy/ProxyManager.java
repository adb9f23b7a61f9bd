package DE.gardetro.util.bproxy;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.DifferenceList;
import DE.gardetro.util.bproxy.ejb.EJBProxyManager;
import DE.gardetro.util.degexception.DegRTException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * On the client every proxy gets an EJBProxyManager; on the server the manager class is derived
 * from the proxy's class name.
 */
@Deprecated
public abstract class ProxyManager {

	public static final String RCS_REVISION = "$Revision: 425139 $";

	/**
	 * Name der Eigenschaft über die zu erfahren ist, welcher Persistence-Layer
	 * verwendet wird.
	 */
	private static final String PM_TYPE_PROPERTY_NAME = "persistence.product";
	/**
	 * Liefert einen ProxyManger, der die Persistierung für den übergebenen Proxy steuert.
	 *
	 * @param proxy Der Proxy, für den die Persistierung gesteuert werden soll.
	 * @return Der ProxyManager.
	 *
	 */
	public static ProxyManager getProxyManager(Proxy proxy) {
		// Uses the runtime class, so each concrete proxy subclass needs its own manager class.
		return getProxyManager(proxy, proxy.getClass().getName());
	}

	/**
	 * Liefert einen ProxyManger, der die Persistierung für den übergebenen Proxy vom Klasse
	 * <code>proxyClassName</code> steuert.
	 *
	 * @param proxy          Von diesem Objekt kommen die Daten, die persistiert werden sollen.
	 * @param proxyClassName Aus diesem Namen wird die Klasse des Managers abgeleitet.
	 * @return Der Manager, der die Verwaltung übernimmt.
	 *
	 */
	public static ProxyManager getProxyManager(Proxy proxy, String proxyClassName) {
		ProxyManager pm = null;

		// Decided on every call; each call builds a new manager and no instance is shared between
		// proxies.
		if (DegProperties.getInstance().isClient()) {

			// Wir befinden uns auf dem Client
			pm = new EJBProxyManager();

		} else {

			// Example: proxy class "a.b.KundeProxy" gives "a.b.KundeProxyManager", which needs a
			// public no-argument constructor and must extend ProxyManager, or the cast throws
			// ClassCastException.
			String pmClassName = getPmClassName(proxyClassName);
			try {
				Class pmClass = Class.forName(pmClassName);
				pm = (ProxyManager) pmClass.newInstance();
			}
			catch (ClassNotFoundException cnfe) {
				// Lookup and creation failures are rethrown unchecked, naming the class.
				throw new RuntimeException("Die ProxyMananger-Klasse <" + pmClassName + "> konnte nicht gefunden werden. " + cnfe);
			}
			catch (IllegalAccessException iae) {
				throw new RuntimeException("IllegalAccessException beim Erstellen von <" + pmClassName + "> " + iae);
			}
			catch (InstantiationException ie) {
				throw new RuntimeException("InstantiationException beim Erstellen von <" + pmClassName + "> " + ie);
			}
		}
		// Runs for managers from both branches before they are returned.
		pm.init(proxy);
		return pm;
	}

	// - - - abstrakte Methoden - - - - - - - - - - - - - - - - - - - - - - - - -

	/**
	 * Updatet alle Attribute des Proxies von Persistent-Layer.
	 *
	 * @param boId      Die ObjectId, über die ein Proxy verwaltet wird.
	 * @param className Die Klasse, in der der Proxy verwaltet wird.
	 * @return Ein Proxy für das Persistent-Objekt <code>boId</code> aus Klasse <code>className</code>.
	 */
	public abstract Proxy updateProxy(String boId, String className);

	/**
	 * Speichert die Daten des Proxy.
	 *
	 * @return die Oid (als Long), unter der alles weiter verwaltet wird.
	 */
	public abstract Long schreibeBusinessObject(Proxy proxy);

	/**
	 * Setzt einen Lock für das Objekt, das den übergebenen Daten des Proxy entspricht.
	 * Die Standardimplementierung liefert immer true.
	 */
	public boolean lockBusinessObject(String boId, String className) {
		// Default holds no lock and always reports success.
		return true;
	}

	/**
	 * Setzt einen Lock für das Objekt, das den übergebenen Daten des Proxy entspricht.
	 * Die Standardimplementierung liefert immer true.
	 */
	public boolean lockBusinessObject(String boId, String className,String user, String client) {
		// Default ignores user and client and always reports success.
		return true;
	}


	/**
	 * Löscht den Lock des Objekts, das den übergebenen Daten des Proxy entspricht.
	 * @param boId
	 * @param className
	 */
	public void unlockBusinessObject(String boId, String className) {
	}

	/**
	 * Löscht das Object, das den übergebenen Daten des Proxy entspricht.
	 *
	 */
	public abstract void deleteBusinessObject(String boId, String className);

	/**
	 * Gibt frei, was der Manager für seinen Proxy hält. Die Standardimplementierung hält nichts.
	 */
	protected void release() {
	}

	/**
	 * Initialisiert den Manager für den übergebenen Proxy.
	 *
	 * @param proxy Der Proxy, für den dieser Manager da ist
	 */
	protected abstract void init(Proxy proxy);

	/**
	 * Führt eine Methode für den Proxy aus.
	 *
	 * @param proxy        Der Proxy, für den die Methode ausgeführt wird.
	 * @param methodenName Name der auszuführenden Methode.
	 * @return Der übergebene Proxy.
	 */

	public Proxy execute(Proxy proxy, String methodenName) {
		return proxy;
	}

	/**
	 * Führt eine Methode in der Odb aus.
	 * Hier ist es nötig, alle nötigen Informationen aus <code>params</code>
	 * zu öffnen.
	 *
	 * @param params       Parameter der auszuführenden Methode.
	 * @param methodenName Name der Methode, die ausgeführt werden soll.
	 * @return Liefert <code>params</code> zurück.
	 */

  public Object[] execute(Object[] params, String methodenName) {
    // An empty params array is rejected as well as nulls.
    if (params == null || methodenName == null || params.length < 1)
			throw new DegRTException("Für Ausführung von execute(Object[],String) dürfen die Parameter nicht null sein: params" + params + ", methodenName: " + methodenName + "!");
		// Types are the runtime classes of the arguments, not declared types; a null element
		// throws NullPointerException in paramTypes.
		return execute(params, paramTypes(params), methodenName);
	}

	/**
	 * Löscht die entfernten Proxies der Liste und speichert die hinzugefügten
	 * und geänderten Proxies.
	 */

	public static void prozessDiffList(DifferenceList liste) {
		// Deletes come before stores, so removed objects are gone before added and updated ones
		// are written.
		deleteProxies(liste.getRemoved());
		storeProxies(liste.getAdded());
		storeProxies(liste.getUpdated());
	}

	/**
	 * Löscht die Business-Objekte aller in <code>collection</code> enthaltenen Proxys.
	 * Die enthaltenen Objekte müssen das Interface {@link Proxy} implementieren.
	 */
	public static void deleteProxies(Collection collection) {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			// Every element must be a Proxy or a ClassCastException stops the loop; each element
			// gets a freshly created manager, released after its call.
			Proxy proxy = (Proxy) it.next();
			ProxyManager pm = getProxyManager(proxy);
			try {
				pm.deleteBusinessObject(proxy.getBOId(), proxy.getBOClassName());
			} finally {
				pm.release();
			}
		}
	}

	/**
	 * Speichert alle Inhaltsproxys von <code>collection</code> in der Odb.
	 */
	public static void storeProxies(Collection collection) {
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			Proxy proxy = (Proxy) it.next();
			ProxyManager pm = getProxyManager(proxy);
			try {
				pm.schreibeBusinessObject(proxy);
			} finally {
				pm.release();
			}
		}
	}

	/**
	 * Ersetzt alle Proxy-Atribute von <code>collection</code> mit den persistenten Inhalten der Odb.
	 */
	public static void updateProxies(Collection collection) {
		ListIterator it = ((List) collection).listIterator();
		while (it.hasNext()) {
			Proxy proxy = (Proxy) it.next();
			ProxyManager pm = getProxyManager(proxy);
			try {
				it.set(pm.updateProxy(proxy.getBOId(), proxy.getBOClassName()));
			} finally {
				pm.release();
			}
		}
	}

	// - - - interne Methoden - - - - - - - - - - - - - - - - - - - - - - - - - - -
	protected Object[] execute(Object[] params, Class[] paramTypes, String methodenName) {
		// Default does nothing and returns params unchanged.
		return params;
	}

	private Class[] paramTypes(Object[] params) {
		Class[] rc = new Class[params.length];
		int i = 0;
		for (Iterator p = Arrays.asList(params).iterator(); p.hasNext();) {
			Object o = p.next();
			rc[i] = o.getClass();
			i++;
		}
		return rc;
	}

	private static String getPmClassName(String proxyClassName) {
		return proxyClassName + "Manager";
	}

	private static String getPmTypePropertyName() {
		return PM_TYPE_PROPERTY_NAME;
	}

}
