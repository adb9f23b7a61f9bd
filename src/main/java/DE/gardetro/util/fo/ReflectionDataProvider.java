/*
 * Serves metadata from a reflection-based data source, built with or without a target object,
 * returning whatever value the source gives for a key, with no type check.
 */
package DE.gardetro.util.fo;

import de.northbit.jfo.rtf.listeners.ReflectionDataSource;

public class ReflectionDataProvider extends ReflectionDataSource {

  public static final String RCS_REVISION = "$Revision: 472556 $";


  public ReflectionDataProvider() {
    super(true);
  }

  public ReflectionDataProvider(Object target) {
    super(target,true);
  }

  public Object getMetadataValue(String key) {
    return getValue(key);
  }


}
