package DE.gardetro.util;

import java.util.List;
import java.util.Map;

/**
 * Two-step load: ids first via a filter, then the value objects for a chosen set of those ids.
 */
public interface EditableLongList {
	/**
	 * RCS-$Revision: 200631 $
	 */
	final String RCS_REVISION = "$Revision: 200631 $";

	/**
	 * Laedt die Objekt-Ids aus der Datenbank und gibt die Liste an die
	 * aufrufende Methode zurueck.
	 *
	 * @param filter
	 * @return
	 */
	List loadIds(Map filter);

	/**
	 * Laedt die Daten-Objekte nachdem schon die zu ladenden Ids feststehen.
	 *
	 * @param ids
	 * @return
	 */
	List loadValues(List ids);
}
