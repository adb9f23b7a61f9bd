package DE.gardetro.util.io;

/** Sev. ReplaceReader */
public interface ReplaceSupplier {
	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 200631 $";

	/** Liefert die Ersatzwert, welche dem übergebenen Schlüssel entspricht.
	 * Das Format des Schlüssel ist nicht festgelegt.
	 * @param key Schlüssel für den Ersatzwert angefordert wird
	 * @return Ersatzwert des Schlüssels
	 */
	public abstract String getValueFor(String key);
}
