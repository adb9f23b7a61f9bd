package DE.gardetro.util.bproxy.ejb;

import DE.gardetro.util.bproxy.Proxy;
import DE.gardetro.util.bproxy.ProxyManager;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;

import java.rmi.RemoteException;

import org.apache.log4j.Logger;

/**
 * Implementierung des ProxyManagers für eine EJB Lösung. Jede Aufruf wird an
 * eine ProxyManagerEJB weitergeleitet.
 */

public class EJBProxyManager extends ProxyManager {
	/**
	 * Entfernt die ProxyManagerEJB
	 */
	protected void finalize() throws Throwable {
		release();

		super.finalize();
	}

	public boolean lockBusinessObject(String boId, String className) {
		try {
			return getEjb().lockBusinessObject(boId, className);
		} catch (RemoteException ex) {
			throw new DegRTException(ex);
		}
	}

	public boolean lockBusinessObject(String boId, String className, String user, String client) {
		try {
			return getEjb().lockBusinessObject(boId, className, user, client);
		} catch (RemoteException ex) {
			throw new DegRTException(ex);
		}
	}

	/**
	 * @see ProxyManager#schreibeBusinessObject(Proxy)
	 */
	public Long schreibeBusinessObject(Proxy proxy) {
		try {
            return getEjb().schreibeBusinessObject(proxy);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * @see ProxyManager#unlockBusinessObject(String, String)
	 */
	public void unlockBusinessObject(String boId, String className) {
		try {
			getEjb().unlockBusinessObject(boId, className);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * @see ProxyManager#updateProxy(String, String)
	 */
	public Proxy updateProxy(String boId, String className) {
		try {
			return getEjb().updateProxy(boId, className);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * @see ProxyManager#deleteBusinessObject(String, String)
	 */
	public void deleteBusinessObject(String boId, String className) {
		try {
			getEjb().deleteBusinessObject(boId, className);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * Führt die mit dem Namen methodenName spezifizierte Methode auf dem
	 * Business Proxy aus.
	 * 
	 * @param methodenName
	 *            in derselben Schreibweise, wie sie im Javaprogramm auftaucht.
	 * @return Backing Object des Proxy, auf dem die Methode ausgeführt wurde.
	 */
	public Proxy execute(Proxy proxy, String methodenName) {
		try {
			return getEjb().execute(proxy, methodenName);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * Führt die mit dem Namen methodenName spezifizierte Methode mit den
	 * gegebenen Parametern auf dem Server aus.
	 * 
	 * @param criteria
	 *            Parameter der aufzurufenden Methode
	 * @param methodenName
	 *            Name der aufzurufenden Methode
	 */
	public Object[] execute(Object[] criteria, String methodenName) {
		try {
			return getEjb().execute(criteria, methodenName);
		} catch (RemoteException re) {
			throw new DegRTException(
					"Es ist eine RemoteException aufgetreten!", re);
		}
	}

	/**
	 * Entfernt die ProxyManagerEJB gleich, statt erst im finalize; ein zweiter Aufruf tut nichts.
	 *
	 * @see ProxyManager#release()
	 */
	protected void release() {
		if (getEjb() == null)
			return;
		try {
			getEjb().remove();
		} catch (Exception e) {
			Logger
					.getLogger(EJBProxyManager.class.getName())
					.error(
							"Error while removing ProxyManagerEJBBean", e);
		}
		setEjb(null);
	}

	/**
	 * @see ProxyManager#init(Proxy)
	 */
	protected void init(Proxy proxy) {
		try {
			ProxyManagerEJBHome home = (ProxyManagerEJBHome) EjbHelper
					.getInstance()
					.findRemoteObject(
							ProxyManagerEJBHome.JNDI_NAME);
			setEjb(home.create(proxy.getClass().getName()));
		} catch (Exception e) {
			throw new DegRTException("Verbindung zur "
					+ "ProxyManangerEJB konnte nicht hergestellt werden!", e);
		}
	}

	/**
	 * Setter der Variable ejb
	 * 
	 * @param ejb
	 *            The ejb to set.
	 */
	private void setEjb(ProxyManagerEJB ejb) {
		this.ejb = ejb;
	}

	/**
	 * Getter der Variable ejb
	 */
	private ProxyManagerEJB getEjb() {
		return this.ejb;
	}

	private ProxyManagerEJB ejb;

	public static final String RCS_REVISION = "$Revision: 425139 $";
}
