package DE.gardetro.util;

/**
 * @version $Revision: 200822 $
 */
public class Finder {

	/**
	 * Name der Property, die definiert in welcher Variante der Server
	 * gerade lauft.
	 */
	private static final String VARIANTE_PROPERTY_NAME = "DE.gardetro.util.variante";

	public static final String RCS_REVISION = "$Revision: 200822 $";

	/**
	 * Findet die Variante entsprechend des Property-Werts.
	 * @return Variante.
	 */
	public static String getVariante() {

		// A JVM system property takes precedence over DegProperties. The result is null if neither
		// defines the variant.
		String variante = System.getProperty(VARIANTE_PROPERTY_NAME);

		if ( variante == null ) {
			variante = DegProperties.getInstance().getProperty(VARIANTE_PROPERTY_NAME);
		}

		return variante;
	}
}
