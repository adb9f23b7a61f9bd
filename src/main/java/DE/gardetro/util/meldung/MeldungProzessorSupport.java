package DE.gardetro.util.meldung;

/**
 * Mit dieser Klasse wird eine Möglichkeit zum Austausch der Meldungs-Mechanismen bereitgestellt.
 */
public interface MeldungProzessorSupport
{
	/**
	 * Erzeugt den MeldungProzessor, welcher zur Darstellung des übergebenen Meldung-Objektes
	 * in der derzeitigen Umgebung geeignet ist. 
	 * @param meldung Meldung, die verarbeitet werden soll.
	 * @return Meldung-Prozessor
	 */
	public IMeldungProzessor createProzessor(Meldung meldung);

	public static final String RCS_REVISION = "$Revision: 200631 $";
}
