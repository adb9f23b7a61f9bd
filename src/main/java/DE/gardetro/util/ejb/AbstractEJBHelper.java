package DE.gardetro.util.ejb;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.Log;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb3.StatefulEJB3;

import de.jwam.lang.contract.Contract;

import java.lang.reflect.InvocationTargetException;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Helferklasse für EJBs
 *
 */
public abstract class AbstractEJBHelper {
	/**
	 * Stateful beans registered here are removed when a client JVM shuts down. The EJB 2.1 beans
	 * are compared by identity, so unregistering a removed bean does not call it.
	 */
	private final Set<EJBObject> statefullEJB21Beans = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<EJBObject, Boolean>()));
	private final Set<StatefulEJB3> statefullEJB3Beans = Collections.synchronizedSet(new HashSet<StatefulEJB3>());
	private Context jndiContext;

	public AbstractEJBHelper() {
		// The shutdown hook is installed only in client processes, once for each helper instance
		// created.
		if (DegProperties.getInstance().isClient()) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					removeEJB21Beans();
					removeEJB3Beans();
				}
			});
		}
	}

	/**
	 * Schließt nichts mehr, protokolliert nur einen Fehler.
	 *
	 * @deprecated Ist nicht mehr notwendig.
	 */
	@Deprecated
	public void closeJndiContext() {
		Log.logger().error("closeJndiContext() ist deprecated, Verwendung entfernen");
	}

	// EJB3-Versionen
	/**
	 * Liefert Remote EJB3 Interface-Instanz (Singleton)
	 *
	 * @param remoteInterface
	 * @return
	 */
	public <T> T getRemoteEJB3SessionBean(Class<T> remoteInterface) {
		return this.getEJB3SessionBean(remoteInterface, "remote");
	}

	/**
	 * Liefert Remote EJB3 Interface-Instanz (Singleton)
	 */
	public <T> T getRemoteEJB3SessionBean(Class<T> remoteInterface, String name) {
		return this.getEJB3SessionBean(remoteInterface, name + "/remote");
	}

	/**
	 * Liefert Local EJB3 Interface-Instanz (Singleton)
	 *
	 * @param localInterface
	 * @return
	 */
	public <T> T getLocalEJB3SessionBean(Class<T> localInterface) {
		return this.getEJB3SessionBean(localInterface, "local");
	}

	/**
	 * Liefert Local EJB3 Interface-Instanz (Singleton)
	 *
	 * @param session
	 * @param localInterface
	 * @return
	 */
	public <T> T getLocalEJB3SessionBean(Class<?> session,
			Class<T> localInterface) {
		// The JNDI name is built from the session class, not from localInterface, which serves
		// only as the result type.
		return (T) this.getEJB3SessionBean(session, "local");
	}

	/**
	 * Liefert ein Objekt aus dem JndiContext
	 *
	 * @param objectName
	 * @return
	 */
	protected Object getFromJndiContext(String objectName) {
		try {
			Context ctx = getJndiContext();
			return ctx.lookup(objectName);
		} catch (NamingException e) {
			throw new RuntimeException("Fehler beim Laden von " + objectName, e);
		}
	}

	/**
	 * Findet ein Remote-Objekt
	 */
	public Object findRemoteObject(String name) throws NamingException {
		Context ctx = getJndiContext();
		return ctx.lookup(name);
	}

	/**
	 * Findet ein Remote-Objekt über den JNDI-Namen des Interfaces.
	 */
	public Object findRemoteObject(Class<?> remoteInterface) throws NamingException {
		return this.findRemoteObject(EjbNameFinder.findJNDIName(remoteInterface));
	}

	/**
	 * Erzeugt ein SessionBean über den Lookup auf der Home-Methode
	 */
	public EJBObject createSessionBean(String name) {
		// The RMI security manager is installed before the lookup unless one is already set.
		if (!(System.getSecurityManager() instanceof RMISecurityManager)) {
			System.setSecurityManager(new RMISecurityManager());
		}

		try {
			// Resolution order: a home bound directly at name, then name/home, then a bean bound
			// at name/remote.
			final Object jndiObj = this.findRemoteObject(name);
			if (jndiObj instanceof EJBHome) {
				return createEJBFromHome((EJBHome) jndiObj);
			}
			return createEJB3(name);
		} catch (Exception e) {
			throw new DegRTException("Exception during createSessionBean '" + name + "'", e);
		}
	}

	private EJBObject createEJB3(String name) throws RemoteException, CreateException, IllegalAccessException, InvocationTargetException, NoSuchMethodException, NamingException {
		try {
			// A NamingException on name/home falls back to name/remote. A home of the wrong type
			// would fail the cast instead of falling back.
			final Object jndiObj = this.findRemoteObject(name + "/home");
			return createEJBFromHome((EJBHome) jndiObj);
		} catch (NamingException ne) {
			//Wenn das Home Interface nicht vorhanden, dann ist das Remote-Interface gemeint
			return (EJBObject)this.findRemoteObject(name + "/remote");
		}
	}

	private EJBObject createEJBFromHome(EJBHome home) throws RemoteException, CreateException, IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Homes of type GeneralEJBHome are created directly. Any other home must declare a public
		// no-argument create method, which is invoked by reflection.
		if (home instanceof GeneralEJBHome) {
			return ((GeneralEJBHome) home).create();
		}
		// create() per Reflection aufrufen
		return (EJBObject) home.getClass().getMethod("create",
				(Class<?>[]) null).invoke(home, (Object[]) null);
	}

	/**
	 * Erzeugt ein SessionBean über den Lookup auf der Home-Methode
	 */
	public EJBObject createSessionBean(Class<?> remoteInterface) {
		String name = EjbNameFinder.findJNDIName(remoteInterface);
		if (name == null) {
			// With no JNDI name for the interface, null is returned without a lookup.
			return null;
		} else {
			return this.createSessionBean(name);
		}
	}

	/**
	 * Stellt sicher, dass ein StateLess SessionBean erzeugt wird und liefert das erzeugte SessionBean
	 *
	 * @param name
	 */
	public EJBObject getStatelessSessionBean(String name) {
		return getStatelessSessionBeanUnsafe(name);
	}

	public EJBObject getStatelessSessionBeanUnsafe(String name) {
		EJBObject bean = this.createSessionBean(name);
		boolean stateless = true;
		try {
			// If the metadata query throws, the bean is treated as stateless and returned. Only a
			// confirmed stateful bean is rejected.
			if (!bean.getEJBHome().getEJBMetaData().isStatelessSession()) {
				stateless = false;
			}
		} catch (Exception e) {
			// Nothing to do
		}
		if (!stateless) {
			throw new DegRTException("SessionBean " + name
					+ " is not stateless.");
		}
		return bean;
	}

	/**
	 * Erzeugt bei Bedarf das SessionBean, da statefull. Liefert das erzeugte SessionBean
	 *
	 * @param name
	 */
	@Deprecated
	public EJBObject ensureAliveStatefullSessionBean(String name, EJBObject bean) {
		// A bean is created only when none is passed in. The liveness of a passed bean is not
		// checked.
		if (bean == null) {
			bean = this.createSessionBean(name);
		}

		return bean;
	}

	/**
	 * Wird nicht mehr unterstützt.
	 */
	@Deprecated
	public boolean isSessionBeanAlive(EJBObject bean) {
		throw new UnsupportedOperationException("This method is no longer supported");
	}

	/**
	 * Für zentrale Verwaltung von StatefullSessionBeans
	 *
	 * @param bean
	 */
	public void registerSFSB(EJBObject bean) {
		// Null is ignored, so callers may register a bean that could not be created.
		if (bean == null) {
			return;
		}

		statefullEJB21Beans.add(bean);
	}

	/**
	 * Für zentrale Verwaltung von StatefullSessionBeans
	 *
	 * @param bean
	 */
	public void unregisterSFSB(EJBObject bean) {
		if (bean == null) {
			return;
		}

		statefullEJB21Beans.remove(bean);
	}

	/**
	 * Für zentrale Verwaltung von StatefullSessionBeans
	 *
	 * @param bean
	 */
	public void registerSFSB(StatefulEJB3 bean) {
		if (bean == null) {
			return;
		}

		statefullEJB3Beans.add(bean);
	}

	/**
	 * Für zentrale Verwaltung von StatefullSessionBeans
	 *
	 * @param bean
	 */
	public void unregisterSFSB(StatefulEJB3 bean) {
		if (bean == null) {
			return;
		}

		statefullEJB3Beans.remove(bean);
	}

	/**
	 * Wenn statefulSessionBeans nicht mehr gebraucht werden, sollten diese per Remove
	 * sauber auch auf Server-Seite zerstört werden. 
	 * 
	 * @param bean
	 */
	public void destroySFSB(EJBObject bean) {
		if (bean == null) {
			return;
		}

		try {
			// Removal on the server comes first and its failures are ignored. The bean is
			// unregistered in every case, so the shutdown hook will not try it again.
			bean.remove();
		} catch (Exception ex) {
			// ignorieren
		}

		unregisterSFSB(bean);
	}

	/**
	 * Wenn statefulSessionBeans nicht mehr gebraucht werden, sollten diese per Remove
	 * sauber auch auf Server-Seite zerstört werden. 
	 * 
	 * @param bean
	 */
	public void destroySFSB(StatefulEJB3 bean) {
		if (bean == null) {
			return;
		}

		// Here the bean is unregistered before remove, so an exception from remove still leaves it
		// unregistered.
		unregisterSFSB(bean);
		bean.remove();
	}

	/**
	 * Liefert ein Objekt aus der Liste, d.h. erstes gefundenes Objekt
	 *
	 * @param contextName
	 * @param nameList
	 * @return
	 * @throws NamingException
	 */
	public Object getBestJNDIObject(String contextName, String... nameList) throws NamingException {
		// The first entry of nameList present in the context wins, so the caller's order decides,
		// not the JNDI order. Returns null for an empty or missing context or when no name
		// matches.
		try {
			Set<String> names = new HashSet<String>(Arrays.asList(listJNDINames(contextName)));

			if (names.isEmpty()) {
				return null;
			}

			//Namen der gesuchten/verlangten Objekte durchlaufen
			for (int i = 0; i < nameList.length; i++) {
				//Wenn einer der gesuchten Namen unter den gefundenen Namen existiert
				if (names.contains(nameList[i])) {
					//Dann wird das Objekt im JNDI-Baum gesucht
					return this.getJndiContext().lookup(contextName + "/" + nameList[i]);
				}
			}
			return null;
		} catch (NameNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Liefert das erste in der gegebenen Liste gefundene Bean, das dem gewünschtem Interface entspricht
	 *
	 * @param remoteInterface zu untersuchendes (Remote)Interface
	 * @param nameList        lässt sich nach sortierten Namen auf die gesuchte Bean zugreifen
	 * @return erstes gefundenes Bean
	 * @throws NamingException
	 */
	@SuppressWarnings("unchecked")
	public final <T> T getBestRemoteEJB3Bean(Class<T> remoteInterface, String... nameList) throws NamingException {
		return (T) getBestEJB3Bean(remoteInterface, "remote", nameList);
	}

	public final <T> Map<String, T> getAllLocalEJB3SessionBeans(Class<T> localInterface) throws NamingException {
		String name = localInterface.getName();
		// Each key in the result is the full lookup name "interfaceName/beanName/local". Entries
		// that vanish between listing and lookup are logged and skipped.
		Set<String> names = new HashSet<String>(Arrays.asList(listJNDINames(name)));

		Map<String, T> ejb3sessionBeans = new HashMap<String, T>();
		for (String jndiName : names) {
			String beanName = name + "/" + jndiName + "/" + "local";
			try {
				ejb3sessionBeans.put(beanName, (T) this.findRemoteObject(beanName));
			} catch (NameNotFoundException ex) {
				Log.logger().error("Name not found: " + beanName);
			}
		}
		return ejb3sessionBeans;
	}

	/**
	 * Liefert das nach sortierten Namen gesuchte Bean, das dem gewünschtem Interface entspricht
	 *
	 * @throws NamingException
	 */
	public <T> T getLocalEJB3SessionBean(Class<T> localInterface, String name) throws NamingException {
		return (T) this.findRemoteObject(localInterface.getName() + "/" + name + "/local");
	}

	/**
	 * Liefert das erste in der gegebenen Liste gefundene Bean, das dem gewünschtem Interface entspricht
	 *
	 * @param localInterface zu untersuchendes (Local)Interface
	 * @param nameList       lässt sich nach sortierten Namen auf die gesuchte Bean zugreifen
	 * @return erstes gefundenes Bean
	 * @throws NamingException
	 */
	public final <T> T getBestLocalEJB3Bean(Class<T> localInterface, String... nameList) throws NamingException {
		return getBestEJB3Bean(localInterface, "local", nameList);
	}

	/**
	 * Returns the first binding in whatever order the naming provider lists them, or null if the
	 * context is empty or missing.
	 */
	public final Object getAnyJNDIObject(String contextName) throws NamingException {
		try {
			NamingEnumeration<Binding> e = this.getJndiContext().listBindings(contextName);
			try {
				if (!e.hasMore()) {
					return null;
				}
				return e.next().getObject();
			} finally {
				e.close();
			}
		} catch (NameNotFoundException ex) {
			return null;
		}
	}

	/**
	 * Looks up "interfaceName/variante", for example "com.x.Foo/remote". Lookup failures are
	 * rethrown as unchecked.
	 */
	private <T> T getEJB3SessionBean(Class<T> _interface, String variante) {
		if (_interface == null) {
			throw new IllegalArgumentException("Interface not null");
		}
		final String name = _interface.getName() + "/" + variante;
		return (T) this.getFromJndiContext(name);
	}

	/**
	 * A missing context yields an empty array instead of an exception.
	 */
	protected String[] listJNDINames(String contextName) throws NamingException {
		List<String> list = new ArrayList<String>(4);
		try {
			NamingEnumeration<NameClassPair> e = this.getJndiContext().list(contextName);
			while (e.hasMore()) {
				NameClassPair next = e.next();
				list.add(next.getName());
			}
			final String[] arr = new String[list.size()];
			return list.toArray(arr);
		} catch (NameNotFoundException ex) {
			return new String[0];
		}
	}

	private <T> T getBestEJB3Bean(Class<T> _interface, String suffix, String... nameList) throws NamingException {
		Contract.ensureNotNull(_interface, "_interface");
		Contract.ensureNotNull(nameList, "nameList");
		// nameList must hold at least one name. The suffix is appended after the matched name:
		// interfaceName/match/suffix.
		Contract.ensure(nameList.length != 0, "nameList not empty");
		try {
			String name = _interface.getName();
			Set<String> names = new HashSet<String>(Arrays.asList(listJNDINames(name)));

			if (names.isEmpty()) {
				return null;
			}

			//Namen der gesuchten/verlangten Objekte durchlaufen
			for (int i = 0; i < nameList.length; i++) {
				//Wenn einer der gesuchten Namen unter den gefundenen Namen existiert
				if (names.contains(nameList[i])) {
					//Dann wird das Objekt im JNDI-Baum gesucht
					return (T) this.findRemoteObject(name + "/" + nameList[i] + "/" + suffix);
				}
			}
			return null;
		} catch (NameNotFoundException ex) {
			return null;
		}
	}

	private void removeEJB21Beans() {
		// The set's own lock is held while iterating, because the synchronized wrapper does not
		// guard iteration by itself.
		synchronized (statefullEJB21Beans) {
			for (EJBObject bean : statefullEJB21Beans) {
				try {
					bean.remove();
				} catch (Exception ex) {
					// ignorieren
				}
			}
		}
	}

	private void removeEJB3Beans() {
		synchronized (statefullEJB3Beans) {
			for (StatefulEJB3 bean : statefullEJB3Beans) {
				try {
					bean.remove();
				} catch (Exception ex) {
					// ignorieren
				}
			}
		}
	}

	/**
	 * Null until setJndiContext is called; lookups before that fail.
	 */
	protected Context getJndiContext() {
		return jndiContext;
	}

	public boolean isJndiContextAvailable() {
		return jndiContext != null;
	}

	public void setJndiContext(Context jndiContext) {
		this.jndiContext = jndiContext;
	}
	public static final String RCS_REVISION = "$Revision: 428299 $";
}
