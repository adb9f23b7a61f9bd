package DE.gardetro.util.csv;

/**
 * Basisklasse der CSV-Lesefehler.
 */

public class CSVException extends Exception {
	public CSVException() {
		super();
	}
	/**
	 * @param message
	 */
	public CSVException(String message) {
		super(message);
	}
	
	/**
	 * @param message
	 * @param t
	 */
	public CSVException(String message, Throwable t) {
		super(message, t);
	}

	public static final String RCS_REVISION = "$Revision: 200631 $";			
}
