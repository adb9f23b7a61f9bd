/*
 * Server-side stateful bean that forwards each proxy call to one ProxyManager instance, which is
 * created by reflection when the bean is created. ejbCreate(String) must run first, because it
 * sets the manager field that every other method uses. Each forwarding method runs the manager
 * call between attachContextToThread and detachContextFromThread, so the manager works with this
 * bean's persistence context on the calling thread.
 */
package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.bproxy.Proxy;
import DE.gardetro.util.bproxy.ProxyManager;
import DE.gardetro.util.persistence.ejb.PersistenceSessionBean;

import javax.ejb.CreateException;

/**
 * Stateful Session Bean zu {@link ProxyManagerEJB}: gibt jeden Aufruf des
 * {@link EJBProxyManager} an den ProxyManager des Servers zur Proxy-Klasse weiter, die Klasse
 * <code>&lt;Proxy-Klasse&gt;Manager</code> (wie ProxyManager.getProxyManager auf dem Server),
 * mit dem PersistenceContext dieses Beans am Thread.
 */
public class ProxyManagerEJBBean extends PersistenceSessionBean {

	/**
	 * @param className Name der Proxy-Klasse
	 */
	public void ejbCreate(String className) throws CreateException {
		// Runs the no-argument ejbCreate inherited from the superclass before the manager is
		// built.
		ejbCreate();
		// The manager class is found by suffix, e.g. className "a.b.Kunde" gives
		// "a.b.KundeManager".
		String managerClassName = className + "Manager";
		try {
			// Any failure here ends up as the CreateException below, such as a missing class, a
			// missing no-argument constructor or a class that is not a ProxyManager.
			manager = (ProxyManager) Class.forName(managerClassName).getDeclaredConstructor().newInstance();
		} catch (Exception ex) {
			throw new CreateException("Die ProxyManager-Klasse <" + managerClassName + "> kann nicht erzeugt werden: " + ex);
		}
	}

	public Proxy updateProxy(String strIdentifer, String dbEntityClass) {
		attachContextToThread();
		try {
			return manager.updateProxy(strIdentifer, dbEntityClass);
		} finally {
			// The finally block detaches the context even when the manager throws, so the thread
			// is not left holding this bean's context.
			detachContextFromThread();
		}
	}

	public Long schreibeBusinessObject(Proxy proxy) {
		attachContextToThread();
		try {
			return manager.schreibeBusinessObject(proxy);
		} finally {
			detachContextFromThread();
		}
	}

	public boolean lockBusinessObject(String strIdentifer, String className) {
		attachContextToThread();
		try {
			return manager.lockBusinessObject(strIdentifer, className);
		} finally {
			detachContextFromThread();
		}
	}

	public boolean lockBusinessObject(String strIdentifer, String className, String user, String client) {
		attachContextToThread();
		try {
			return manager.lockBusinessObject(strIdentifer, className, user, client);
		} finally {
			detachContextFromThread();
		}
	}

	public void unlockBusinessObject(String strIdentifer, String className) {
		attachContextToThread();
		try {
			manager.unlockBusinessObject(strIdentifer, className);
		} finally {
			detachContextFromThread();
		}
	}

	public void deleteBusinessObject(String strIdentifer, String className) {
		attachContextToThread();
		try {
			manager.deleteBusinessObject(strIdentifer, className);
		} finally {
			detachContextFromThread();
		}
	}

	public Proxy execute(Proxy proxy, String methodenName) {
		attachContextToThread();
		try {
			return manager.execute(proxy, methodenName);
		} finally {
			detachContextFromThread();
		}
	}

	public Object[] execute(Object[] criteria, String methodenName) {
		attachContextToThread();
		try {
			return manager.execute(criteria, methodenName);
		} finally {
			detachContextFromThread();
		}
	}

	/**
	 * Set once by ejbCreate(String) and used by every forwarding method.
	 */
	private ProxyManager manager;

	public static final String RCS_REVISION = "$Revision$";
}
