/*
 * Turns a list element into a Serializable form; implementations are themselves Serializable.
 */
package DE.gardetro.util.net.collection;

import java.io.Serializable;

public interface LazyListHelper extends Serializable
{
    public Serializable createSerializable(final Object element);

    public static final String RCS_REVISION = "$Revision: 200631 $";
}
