package DE.gardetro.util.ausfuehrer;

/**
 * Dieses Interface muss von Sperrbaren Objekten implementiert werden und beinhaltet
 * die Operationen zum Sperren und entsperren eines Objektes.
 *
 */
public interface Sperrbar {

    /**
     * The Ausfuehrer unlocks after each execution it locked for, also when the action throws.
     */
    public static final String RCS_REVISION = "$Revision: 200631 $";
    
	/**
	 * Sperrt das Objekt.
	 */
	public void lock();

	/**
	 * Entsperrt das Objekt.
	 */
	public void unlock();

}
