package DE.gardetro.util;

import java.net.URL;

/**
 * Hilfsklasse zum dynamischen Laden von Resourcen. <br>
 * 
 * Delegiert an <code>DE.gardetro.allg.ResourceLoader</code>.<br>
 */
public class ResourceLoader
{

    /**
     * Only forwards the call; the lookup rules are those of DE.gardetro.allg.ResourceLoader.
     */
    public static URL getResource(String resName)
    {
        return DE.gardetro.allg.ResourceLoader.getResource(resName);
    }

    


    public static final String RCS_REVISION = "$Revision: 200631 $";

}
