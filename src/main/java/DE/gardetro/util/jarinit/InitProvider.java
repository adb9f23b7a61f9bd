package DE.gardetro.util.jarinit;

import DE.gardetro.util.jarinit.internal.JarInitProvider;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.PersistenceContext;

import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Schnittstellen-Klasse, welche in einer VM nur einmal benötigte Initialisierungen durchführt.
 * Die eigentliche Arbeit wird an einen <code>JarInitProvider</code> delegiert.
 *
 * Diese Klasse ist ein Singleton.
 *
 * @see <code>DE.gardetro.util.jarinit.Initializer</code>
 */
public final class InitProvider {
	private static final InitProvider instance = new InitProvider();

	public static InitProvider getInstance() {
		return instance;
	}

	@SuppressWarnings("unused")
	private InitProvider() {
	}

	//-------------------------------------------------------------
	//  Member access
	//-------------------------------------------------------------

	/**
	 * Initialisiert alles, jedoch nur beim ersten Aufruf.
	 * Während der Initialisierung ist ein neuer PersistenceContext an den Thread gebunden.
	 */
	public void init() {
		// The flag is set under the lock before the real work runs, so a concurrent second caller
		// returns at once, possibly before the first call has finished. If initialization throws,
		// the flag stays true and init is not run again.
		synchronized (this) {
			if (initCalled) {
				return;
			}
			initCalled = true;
		}
		// A fresh context is bound for the duration of the delegated init. It is detached and
		// freed in finally, so the thread holds no context afterwards, even if init throws.
		ContextManager.getInstance().attachToThread(new PersistenceContext());
		try {
			targetInitProvider.init();
		}
		finally {
			ContextManager.getInstance().detachAndFreeCurrentFromThread();
		}
	}

	/**
	 * Gibt alle Werte zum angegebenen Eintrag zurück.
	 *
	 * @param mainKey Schlüssel des Eintrags
	 * @return alle Werte für diesen Eintrag
	 */
	public Set<String> getValues(String mainKey) {
		return targetInitProvider.getValues(mainKey);
	}

	/**
	 * Gibt alle key / values zum angegebenen Eintrag zurück.
	 *
	 * @param mainKey Schlüssel des Eintrags
	 * @return alle key / values für diesen Eintrag
	 */
	public Properties getProperties(String mainKey) {
		return targetInitProvider.getProperties(mainKey);
	}

	void reset() {
		targetInitProvider.reset();
	}

	/**
	 * Get a target initializer
	 * @return a target initializer
	 */
	JarInitProvider getTarget() {
		return targetInitProvider;
	}

	@Deprecated
	void setAllInitializer(List<Initializer> initializers) {
		targetInitProvider.setAllInitializer(initializers);
	}

	//-------------------------------------------------------------
	//  Member Variables
	//-------------------------------------------------------------

	private volatile boolean initCalled = false;

	/**
	 * All public methods delegate to this single provider, which is created together with the
	 * singleton.
	 */
	private final JarInitProvider targetInitProvider = new JarInitProvider();

    public static final String RCS_REVISION = "$Revision: 393195 $";
}
