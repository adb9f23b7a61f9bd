package DE.gardetro.util.lock;

/**
 * Wird von der LockManagerVBSF Klasse benutzt um den Komplex der Datenbank zu bestimmen
 * @see <code>DE.gardetro.util.lock.LockManagerVBSF
 * @partof <code>DE.gardetro.util.lock</code>
 */
public class KomplexHelper {
	/**
	 * Konstruktor
	 */
	private KomplexHelper() {
	}

	/**
	 * Gibt eine Instanz des KomplexHelpers zurück
	 */
	public static KomplexHelper getInstance() {
		// Created on first request and shared afterwards.
		if (instance==null) {
			instance = new KomplexHelper();
		}
		return instance;
	}

	/**
	 * Gibt den Komplex zurück
	 */
	public String getKomplex() {
		// This fixed name selects the DB context that LockManagerVBSF works on.
		return "Lock";
	}

	private static KomplexHelper instance;

  public static final String RCS_REVISION = "$Revision: 200631 $";
}
