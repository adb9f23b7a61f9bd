package DE.gardetro.util.pdf;

import DE.gardetro.util.DegEnvironment;

import de.jwam.lang.contract.Contract;

/**
 * 
 * Diese Klasse dient zum Auffinden des für die jeweilige Plattform implementierten Supports 
 *
 */
public class DruckSupportLocator {

    /**
     * 
     * Liefert das Objekt, das für die jeweilige Plattform passende DruckSupport-Objekt.
     * Es wird im Env obiekt mit dem key {@DruckSupport.class.getName()} gesucht; ist dort keines gesetzt,
     * wird der SwingDruckSupport gesetzt.
     * 
     */
    public static DruckSupport getDruckSupport() {
        // The interface's fully qualified name is the lookup key. Where nothing is registered under
        // it, the Swing support is registered as the default, as MeldungProzessorNG does for its
        // support; another one registered earlier under this key replaces it.
        String key = DruckSupport.class.getName();
        if (DegEnvironment.getEnv().getEnvObject(key) == null) {
            DegEnvironment.getEnv().addEnvObject(key, new SwingDruckSupport());
        }
        // Fails the contract when nothing is registered, instead of handing back null.
        Contract.require(DegEnvironment.getEnv().getEnvObject(key) != null, "Drucksupport nicht vorhanden");

        return ((DruckSupport) DegEnvironment.getEnv().getEnvObject(key));
    }

    public static final String RCS_REVISION = "$Revision: 291973 $";
}
