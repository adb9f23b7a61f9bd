package DE.gardetro.util.propertyeditor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Dient zum Filtern der gesuchten Dateien. Wird von FileList verwendet
 */

public class FileFilter implements FilenameFilter {

// Tag zum Erzeugen der Bezeichner in RCS
	public static final String RCS_REVISION = "$Revision: 260272 $";

   private String suffix = null;
   private String prefix = null;
   
   /** 
   * @param aPrefix   z.B "cmp"
   * @param aSuffix   z.B "properties"
   */
   public FileFilter(String aPrefix, String aSuffix) {
     if(aPrefix != null && aPrefix instanceof String) {
       prefix = aPrefix;
     }

     if(aSuffix != null && aSuffix instanceof String) {
       suffix = aSuffix;
     }  
   }

   /**
    * Only the name is tested and the directory argument is ignored. Matching ignores case, and a
    * null prefix or suffix skips that check.
    */
   public boolean accept (File file, String string) {
     if(suffix == null) {
      if(prefix == null) {
        return true;
      }
      return string.toLowerCase().startsWith(prefix.toLowerCase());
     }

     if(prefix == null) {
        // The dot is added here, so suffix "properties" accepts "cmpMail.PROPERTIES" but not
        // "xproperties".
        return string.toLowerCase().endsWith("."+suffix.toLowerCase());
     }
     return string.toLowerCase().endsWith("."+suffix.toLowerCase()) && string.toLowerCase().startsWith(prefix.toLowerCase());
   } // accept(File, String)

 } // class FileFilter
