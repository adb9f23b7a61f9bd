package DE.gardetro.util.gui;

/**
 * Formatiert ein beliebiges Objekt als String.
 */
public interface Object2StringFormatter
{
	/**
	 * The formatters here accept any object, including null, and never return null.
	 */
	String format(Object o);

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 200631 $";
}
