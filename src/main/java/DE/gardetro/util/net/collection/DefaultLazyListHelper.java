/*
 * Default helper that casts each element to Serializable, failing with ClassCastException for any
 * element that is not.
 */
package DE.gardetro.util.net.collection;

import java.io.Serializable;

public class DefaultLazyListHelper implements LazyListHelper {

    @Override
	public Serializable createSerializable(Object element) {
        return (Serializable) element;
    }

    public static final String RCS_REVISION = "$Revision: 200631 $";

}
