package DE.gardetro.util;

public class KomplexHelper {

	/**
	 * Versionskontrolle
	 */
	public static final String RCS_REVISION = "$Revision: 200631 $";

	/**
	 * Singleton-Attribut.
	 */
	private static KomplexHelper instance;

	/**
	 * Privater Konstruktor.
	 */
	private KomplexHelper() {
	}

	/**
	 * Liefert die Instanz eines KomplexHelper.
	 * @return KomplexHelper.
	 */
	public static KomplexHelper getInstance() {
		if (instance == null) {
			instance = new KomplexHelper();
		}
		return instance;
	}

	/**
	 * Liefert das Komplex.
	 * @return Komplex.
	 */
	public String getKomplex() {
		// KomplexFinder returns this value for classes in this package or below that have no
		// nearer KomplexHelper.
		return "Util";
	}
}
