/*
 * Serves metadata from a simple data source, returning a key's value only when its descriptor
 * exists and has type 0, otherwise null.
 */
package DE.gardetro.util.fo;

import de.northbit.jfo.rtf.listeners.SimpleDataSource;

public class MapDataProvider extends SimpleDataSource {

  public static final String RCS_REVISION = "$Revision: 472556 $";


  public MapDataProvider() {
  }

  public Object getMetadataValue(String key) {
    ValueDescriptor vd = getValue(key);
    return (vd!=null && vd.getType()==0) ? vd.getValue() : null;
  }


}
