package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamSourceNotFoundException;

/**
 * Stellt Methoden fuer den Zugriff auf Konfig-Klassen zur Verfuegung, die
 * gemaess der eingestellten Variante gewaehlt werden.<br>
 * Der Variantenname wird an den Konfig-Namen angehaengt, z.B.
 * <code>foo/barBUWK</code> fuer den Namen <code>foo.bar</code> und die Variante <code>BUWK</code>.
 */
public class KonfigFinder extends Finder {

	/**
	 * Zu ersetzendes Trennzeichen.
	 */
	private static final char POINT = '.';

	/**
	 * Ersatz-Trennzeichen.
	 */
	private static final char SLASH = '/';

	/**
	 * Versionskontrolle
	 */
	public static final String RCS_REVISION = "$Revision: 200631 $";
	
	/**
	 * Liefert die Konfiguration entsprechend der Variante.
	 * Hat die Property "DE.gardetro.util.variante" z.B. den Wert "BUWK"
	 * und ist der Name "a.b.Bar", wird ueber die KonfigFactory zuerst
	 * "a/b/BarBUWK" geladen. Kommt es dabei zu einer
	 * ParamSourceNotFoundException, wird "a.b.Bar" geladen.
	 * @param name Name der Konfigurations-Datei. Im Normalfall muss dieser Name
	 * nur um den Variantennamen erweitert werden.
	 * @return Konfig-Instanz des gelieferten Namen.
	 */
	public static Konfig getVariantKonfigFor(String name) {
		String vname = getVariantKonfigName(name);
		// Falls back to the plain name only when the variant config is missing. Other exceptions
		// propagate.
		try {
			return KonfigFactory.getKonfig(vname);
		}
		catch (ParamSourceNotFoundException e) {
			return KonfigFactory.getKonfig(name);
		}
	}

	/**
	 * Liefert den Namen der Konfig-Datei in Abhaengigkeit von der durch die
	 * Property "DE.gardetro.util.variante" bestimmte Variante.
	 * @param name Default-Konfig-Name.
	 * @return Angepasster Konfig-Name an die Variante.
	 */
	public static String getVariantKonfigName(String name) {
		// Without a variant the result is just the slash form, e.g. a/b/Bar, which is still tried
		// before the dotted name.
		String vname = name.replace(POINT, SLASH);

		String konfigSuffix = getVariante() == null ? "" : getVariante();

		return vname + konfigSuffix;
	}
}
