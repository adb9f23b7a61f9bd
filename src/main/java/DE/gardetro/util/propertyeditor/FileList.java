package DE.gardetro.util.propertyeditor;

import java.io.File;

/**
 * Hat eine Methode, die das Suchverzeichnis, ein Präfix und ein Suffix als Eingabe hat und ein
 * String Array zurückliefert (siehe unten, createList. Ist die einzige (public) Methode der Klasse).
 * Anmerkung: Für Präfix und Suffix darf man null angeben, dann wird danach nicht gefiltert.
 * Ist das Suchverzeichnis kein Verzeichnis, wird null zurückgegeben.
 */ 


public class FileList {


// Tag zum Erzeugen der Bezeichner in RCS
	public static final String RCS_REVISION = "$Revision: 200822 $";
 /** 
   * @param suchverzeichnis 
   *    z.B. "./DE/gardetro/allg/resources/gui/cmp/resource"
   * @param prefix
   *    z.B "cmp"
   * @param suffix   
   *    z.B "properties"
   * @return die Namen der Dateien im Suchverzeichnis, die zu Präfix und Suffix passen
   */
  public String[] createList(String suchverzeichnis, String prefix, String suffix)  {
    // Erzeugt ein File-Objekt (Verzeichnis) mit dem Suchverzeichnis 
    File userdir = new File(suchverzeichnis);
    // Holt eine Liste aller Einträge aus dem Suchverzeichnis, die den jeweiligen 
    // Prefix und Suffix haben.  
    String[] entries = userdir.list(new FileFilter(prefix,suffix));
    // Null when suchverzeichnis is not a directory or cannot be read, so callers must check before
    // use. Relative paths resolve against the working directory, and names come back bare in no
    // guaranteed order.
    return entries;	
  }	
}// end class FileList
