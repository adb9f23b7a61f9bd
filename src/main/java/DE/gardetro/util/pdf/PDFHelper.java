/*
 * Copies every key of the PDFSystem resource bundle into the JVM system properties, overwriting
 * values already set under the same key; a missing bundle throws MissingResourceException.
 */
package DE.gardetro.util.pdf;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class PDFHelper {
	
    static void initProperties() {
        ResourceBundle resourceBundle = ResourceBundle.getBundle("DE.gardetro.util.pdf.PDFSystem");
        Enumeration enumeration = resourceBundle.getKeys();
        String key;
        while (enumeration.hasMoreElements()) {
        	key = (String)(enumeration.nextElement());
        	System.setProperty(key, resourceBundle.getString(key));
        }
    }
}
