package DE.gardetro.util.gui;

import DE.gardetro.util.KeyIntfc;

/**
 * Formattiert KeyIntfc-Objekte so, daß ihre Nummer ausgegeben wird
 */
public class KeyIntfc2NrFormatter implements Object2StringFormatter {
	/**
	 * @return toString der Nummer
	 */
    public String format(Object o)
    {
        // null yields "null". Objects that are not a KeyIntfc are shown via their toString.
        return String.valueOf(
            o != null && o instanceof KeyIntfc ? ((KeyIntfc)o).getNummer() : o
        );
    }

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
