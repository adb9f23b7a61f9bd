package DE.gardetro.util.gui;

import DE.gardetro.util.BenanntesObject;

/**
 * Formattiert benannte Objekte so, daß ihr Name ausgegeben wird
 */
public class BenanntesObject2NameFormatter implements Object2StringFormatter {
	/**
	 * @return toString des Namens
	 */
    public String format(Object o)
    {
        // null yields "null". Objects of other types are shown via their own toString, so any
        // object is accepted.
        return String.valueOf(
            o != null && o instanceof BenanntesObject ? ((BenanntesObject)o).getName() : o
        );
    }

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
