package DE.gardetro.util.ejb;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.konfig.Log;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.jndi.Anwendung;
import DE.gardetro.util.jndi.JNDIContextFactory;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Helferklasse für EJBs
 *
 */
public class EjbHelper extends AbstractEJBHelper {

	public static synchronized EjbHelper getInstance() {
		if (instance != null) {
			return instance;
		}

		// The instance is cached even when no context is available. It then stays without a
		// context until setJndiContext or setInstance replaces it.
		instance = new EjbHelper();

		Context jndiContext = JNDIContextFactory.createJNDIContext();

		if (jndiContext != null) {
			instance.setJndiContext(jndiContext);
		} else {
			Log.logger().info("JNDI-Context wurde nicht gesetzt");
		}

		return instance;
	}

	public static synchronized boolean hasInstance() {
		return instance != null;
	}

	/**
	 * Injektion einer spezialisierten EJBHelper Subklasse.
	 */
	public static synchronized void setInstance(EjbHelper helper) {
		EjbHelper.instance = helper;
	}

	public final boolean isServerAvailable() {
		try {
			ServerPingExecutor serverPingExecutor = new ServerPingExecutor();
			// Any exception from the ping counts as "not available". Nothing is thrown to the
			// caller.
			long pingDuration = serverPingExecutor.ping();

			if (Log.logger().isDebugEnabled()) {
				Log.logger().debug("Server is available! ping duration: " + pingDuration + "ms");
			}

			return true;
		} catch (Exception e) {
			Log.logger().info("Server is not available!");
			return false;
		}
	}

	public boolean isContextEmpty(String contextName) throws NamingException {
		try {
			Context ctx = this.getJndiContext();
			NamingEnumeration<NameClassPair> e = ctx.list(contextName);
			try {
				return !e.hasMore();
			} finally {
				e.close();
			}
		} catch (NameNotFoundException ex) {
			// A missing context counts as empty.
			return true;
		}
	}

	public String getUsedProviderUrlFromContext() {

		Context context = getJndiContext();

		// Returns null when no context was ever set.
		if (context == null) {
			return null;
		}

		try {
			return (String) context.getEnvironment().get("java.naming.provider.url");
		} catch (NamingException e) {
			throw new DegRTException(e);
		}
	}

	/**
	 * Provides a name for the actual JNDI-Context.
	 * This name depends on the environment property "java.naming.provider.url" and the key "jndi.%jndiName%.urls.namen".
	 * The value of key "jndi.%jndiName%.urls.namen" is expected to be "%NAME1%,%NAME2%".
	 *
	 * @return a Name or the provider URL.
	 */
	public String getUsedProviderName() {
		Anwendung anwendung = getAktiveAnwendung();
		String provider = getUsedProviderUrlFromContext();
		String urlsNamenKey = "jndi." + anwendung.getJNDIName() + ".urls.namen";
		if (getKonfig().hasParam(urlsNamenKey)) {
			String urlsNamen = getKonfig().getParam(urlsNamenKey);
			// An empty name list falls back to the plain provider URL.
			if (urlsNamen.isEmpty()) {
				return provider;
			}
			String urlsKey = "jndi." + anwendung.getJNDIName() + ".urls";
			String urls = getKonfig().getParam(urlsKey);
			return this.getUsedProviderName(provider, urlsNamen, urls);
		}
		return provider;
	}

	/**
	 * Looks up the given providerUrl in the URL list and returns the name
	 * at the same position of the name list.
	 * If both lists differ in length or no match exists, then return the given providerUrl.
	 *
	 * @param providerUrl
	 * @param urlsNamenArrayAsString Names in the format "name1,..,nameN" assigned to the same given URLs
	 * @param urlsArrayAsString      URLs in the format "url1,..,urlN" / comma separated
	 * @return a Name or the function argument providerUrl.
	 */
	String getUsedProviderName(String providerUrl, String urlsNamenArrayAsString, String urlsArrayAsString) {
		String[] urlArray = urlsArrayAsString.split(",");
		String[] namenArray = urlsNamenArrayAsString.split(",");
		// A length mismatch means the pairing is ambiguous, so no lookup is attempted.
		if (urlArray.length == namenArray.length) {
			for (int i = 0; i < urlArray.length; i++) {
				if (urlArray[i].equals(providerUrl)) {
					return namenArray[i];
				}
			}
		}
		return providerUrl; // Try to return at least the plain provider URL because the code above did not succeed.
	}

	private Anwendung getAktiveAnwendung() {
		String applicationID = getKonfig().getParam("App.ID");
		Anwendung anwendung = Anwendung.valueOf(applicationID);
		return anwendung;
	}

	private Konfig getKonfig() {
		// Loaded on first use and then kept for the life of this helper.
		if (konfig == null) {
			konfig = KonfigFactory.getKonfig(new String[]{"config.ProfilCS", "config.Server"});
		}

		return konfig;
	}

	private Konfig konfig;

	private static EjbHelper instance;

	public static final String RCS_REVISION = "$Revision: 446781 $";
}
