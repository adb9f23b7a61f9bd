package DE.gardetro.util.propertyeditor;

import DE.gardetro.util.bproxy.CheckResult;
import DE.gardetro.util.degexception.DegRTException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Hauptklasse im Paket, die Einbindungspunkt f&uuml;r das
 * gesamte Paket ist.
 */
public class PropertyEditor {

  /**
   * Konstruktor mit der Angabe des Namens der Konfigurationsdatei.
   * Ben&ouml;tigt wird der Name, um benutzereigene Konfigurationen
   * parsen zu k&ouml;nnen.
   *
   * @param konfiguration Name der Konfigurationsdatei, die verwendet
   *                      werden soll.
   */
  public PropertyEditor(String konfiguration) {
    // A null name leaves the configuration unset, because PropertyEditorKonfig.setKonfiguration
    // ignores null.
    editKon.setKonfiguration(konfiguration);
  }

  /**
   * Methode:		Durchsucht alle JAR-Dateien im Zielverzeichnis nach
   *			Eintr&auml;gen, deren Namen mit einem der konfigurierten
   * 			Propertiesdateinamen enden, und parst diese.
   */
  public void parseZuEditierendePropertiesDateien() {

    // alle JAR-Dateien im Zielverzeichnis auflisten
    String [] alleJarDateien = getAlleJarDateienImZielverzeichnis(editKon.getDirectory());

    for (int i = 0; i < alleJarDateien.length; i++) {

      // Oeffnen des jeweiligen JAR-Files
      JarFile myJar = null;
        try {
          // getDirectory always ends a non-empty path with a separator, so plain concatenation
          // gives the jar path. An open failure aborts the whole run, and jars parsed earlier stay
          // in the tables.
          myJar = new JarFile(editKon.getDirectory() + alleJarDateien[i]);
        }
        catch(IOException ioex) {
          throw new DegRTException(ioex);
        }

      try {
      // Liste mit JarFileEntries erstellen
      List jarFileEntriesList = erstelleListeMitJarFileEntries(myJar);

      // Properties-Dateien einlesen
      Iterator iterPropertyFileNames = editKon.getPropertyFileNames().iterator();
      while(iterPropertyFileNames.hasNext()) {

        String propertyFileName = (String) iterPropertyFileNames.next();

        // entspricht der propertyFileName einem JarEntry
        List nameEntries = getEntryFuerPropertyDateiImJarFile(alleJarDateien[i],
                                                              jarFileEntriesList,
                                                              propertyFileName);
        if (nameEntries.size() == 0) {
          continue;
        }

        Iterator nameEntriesIter = nameEntries.listIterator();
        while (nameEntriesIter.hasNext()) {
          String nameEntry = (String) nameEntriesIter.next();
          // The null check skips names that the archive no longer resolves.
          JarEntry entry = myJar.getJarEntry(nameEntry);
          if (entry != null) {
            try {
              InputStream  stream                   = myJar.getInputStream(entry);
              BufferedReader reader                 = new BufferedReader(new InputStreamReader(stream, "ISO-8859-1"));
              PropertyParser parser                 = new PropertyParser(reader);
              // An entry whose name ends with two configured names is parsed and recorded once per
              // name. The table key is the jar and entry name, so each jar keeps its own root.
              PropertyParser.PropFileNode root      = parser.parse();

              // This records the entry under its jar so that speichern knows which entries to
              // rewrite in which archive.
              erstelleJarEntryTable(alleJarDateien[i], nameEntry);

              // jede Propertydatei wird in einem seperaten Baum gespeichert
              // key-value liegen aber in den Blattknoten
              // mit dem voll qualifizierten String erfolgen später Vergleiche
              getEditablePropertyFilesTable().put(tabellenSchluessel(alleJarDateien[i], nameEntry), root);

              stream.close();

            } catch (IOException ioex) {
              throw new DegRTException(ioex);
            }
          }
        }
      }
      } finally {
        try {
          myJar.close();
        } catch (IOException ioex) {
          // Fehler beim Schliessen wird ignoriert
        }
      }
    }
    // Editable flags are set only after all jars are parsed, so every root is checked against the
    // configured keys.
    checkEditableNodes();
  }

  /**
   * Methode:		Nimmt die Daten der geklonten und evtl. ver&auml;nderten
   *			PropFileNode und versetzt die originalen PropFileNode der 
   *			Klasse entsprechend.
   *
   * @param aClone	die geklonte Map mit entsprechend ver&auml;nderten 
   *			Werten
   */
  public void updateProperties(Map aClone) {

    // Values are matched by key only, not by file. A key that is editable in several clone roots
    // gives every original node the value of the last matching clone node in HashMap iteration
    // order.
    Iterator originRootIter = getEditablePropertyFilesTable().values().iterator();
    while (originRootIter.hasNext()) {
      PropertyParser.PropFileNode originRoot = (PropertyParser.PropFileNode) originRootIter.next();

      Iterator originNodeIter = originRoot.getContent();
      while (originNodeIter.hasNext()) {
        PropertyParser.PropFileNode originNode = (PropertyParser.PropFileNode) originNodeIter.next();

        // nur editable-Nodes sollen betrachtet werden
        if (originNode.isEditable()) {
          Iterator cloneRootIter = aClone.values().iterator();
          while (cloneRootIter.hasNext()) {
            PropertyParser.PropFileNode cloneRoot = (PropertyParser.PropFileNode) cloneRootIter.next();
            Iterator cloneNodeIter = cloneRoot.getContent();
            while (cloneNodeIter.hasNext()) {
              PropertyParser.PropFileNode cloneNode = (PropertyParser.PropFileNode) cloneNodeIter.next();
              if (cloneNode.isEditable() && originNode.getKey().equals(cloneNode.getKey())) {
                originNode.setValue(cloneNode.getValue());
              }
            }
          }
        }
      }
    }
  }

  /**
   * Methode:		Sorgt daf&uuml;r, da&szlig; die ge&auml;nderten Werte auch in
   *			den bearbeiteten jar-Dateien landen.
   */
  public void speichern() {
    // Each jar gets only the entry names recorded for it, but the whole root table. Signing runs
    // after all jars are rewritten, and only for jars that had a matching entry.
    UpdateJar upJar = new UpdateJar();

    Iterator iter = getZuBearbeitendeJarDateien().iterator();
    while( iter.hasNext() ) {
      String jarFileName = (String) iter.next();

      upJar.updateJar(editKon.getDirectory(),
                      jarFileName,
                      (List) getSelectedJarEntryTable().get(jarFileName),
                      getEditablePropertyFilesTable());
    }

    if(editKon.needToSign()) {
      SignJar signjar = new SignJar();
      signjar.signJars(editKon.getDirectory(), getZuBearbeitendeJarDateien());
    }
  }
  
  /**
   * Methode:			Setzt das Arbeitsverzeichnis
   *
   * @param aDirectory	Das neue Arbeitsverzeichnis
   */
  public void setDirectory(String aDirectory) {
    editKon.setDirectory(aDirectory);
  }

  /**
   * Eigenschaft:	Liste der PropertiesDateien, die untersucht werden sollen.
   *
   * @return ein CheckResult, falls keine Propertiesdateinamen konfiguriert
   *         sind, sonst <b>null</b>
   */
  public CheckResult pruefePropertiesDateiNamenWert() {
    // These checks return null on success, so callers chain them and stop at the first non-null
    // result.
    return (editKon.getPropertyFileNames().isEmpty()) ?
            new CheckResult("pruefePropertiesDateiNamenWert", editKon.getErrorMessage("NoPropertyFileNames")) : null;
  }

  /**
   * Eigenschaft:	Liste der einzulesenden Keys (Schl&uuml;ssel). Anhand dieser
   * 			Schl&uuml;ssel wird das Bearbeiten und Erstellen der Liste
   * 			der zu &auml;ndernden Dateien gesteuert.
   *
   * @return ein CheckResult, falls keine Schl&uuml;ssel konfiguriert
   *         sind, sonst <b>null</b>
   */
  public CheckResult pruefePropertiesSchluesselWerte() {
    return (editKon.getPropertyKeys().isEmpty()) ?
            new CheckResult("pruefePropertiesSchluesselWerte", editKon.getErrorMessage("NoPropertyKeys")) : null;
  }

  /**
   * Methode:  Erwartet, dass ein Pfad angegeben wurde.
   *
   * @return ein CheckResult, falls kein Arbeitsverzeichnis vorliegt,
   *         sonst <b>null</b>
   */
  public CheckResult pruefePfadWert() {
    return (editKon.getDirectory().length() < 1) ? new CheckResult("pruefePfadWert", editKon.getErrorMessage("NoPath")) : null;
  }

  /**
   * Methode:  Erwartet, dass der Pfad auf ein vorhandenes Verzeichnis
   * 			zeigt.
   *
   * @return ein CheckResult, falls der Pfad nicht existiert,
   *         sonst <b>null</b>
   */
  public CheckResult pruefeGueltigerPfad() {
    String[] argumente = {editKon.getDirectory()};
    return (!new File(editKon.getDirectory()).exists()) ? new CheckResult("pruefeGueltigerPfad", editKon.getErrorMessage("NoValidPath", argumente)) : null;
  }

  /**
   * Methode:  Erwartet, dass wenn ein g&uuml;ltiges Verzeichnis angegeben wurde,
   * 			dieses Verzeichnis auch jar-Dateien enth&auml;lt.
   *
   * @return ein CheckResult, falls das Verzeichnis keine jar-Dateien
   *         enth&auml;lt, sonst <b>null</b>
   */
  public CheckResult pruefeLeererPfad() {
    // This lists the directory again on every call; it is only reached after pruefeGueltigerPfad
    // has confirmed that the path exists.
    String test[] = getAlleJarDateienImZielverzeichnis(editKon.getDirectory());
    String[] argumente = {editKon.getDirectory()};
    return (test.length < 1) ? new CheckResult("pruefeLeererPfad", editKon.getErrorMessage("EmptyPath", argumente)) : null;
  }

  /**
   * Methode: Die einzelnen Überprüfungsmethoden werden gebündelt abgefeuert.
   *
   * @return das Ergebnis als CheckResult, das im Erfolgsfall auf <b>null</b> zeigt.
   */
  public CheckResult pruefungenPfad() {

    CheckResult result = null;
    // Prüfe, ob Pfad ungleich leer ist.
    if ((result = pruefePfadWert()) != null) {
      return result;
    }

    // Prüfe, ob der Pfad existiert.
    if ((result = pruefeGueltigerPfad()) != null) {
      return result;
    }

    // Im gegebenen Pfad müssen Dateien zu finden sein.
    result = pruefeLeererPfad();

    return result;
  }

  /**
   * Methode:   Liefert die Namen der JAR-Dateien, die sich im
   * 			Zielverzeichnis befinden.
   *
   * @return dateiliste Array mit den Namen der JAR-Dateien
   */
  private String[] getAlleJarDateienImZielverzeichnis(String aDirectory) {

    FileList fileList           = new FileList();
    // Callers prefix these names with the directory, so they must be relative to aDirectory.
    String[] dateiliste         = fileList.createList(aDirectory, null, "jar");

    return dateiliste;
  }

  /**
   * Methode:   Durchsucht die JAR-Datei (aJarFileName) bzw. die Liste mit den
   * 			zum Jar-Archiv gehörigen Eintr&auml;gen nach denen, die mit dem
   * 			Propertiesdateinamen enden und in der Konfigurationsdatei gelistet
   * 			werden.
   *
   * @param aJarFileName JAR-Dateiname
   * @param aJarFileEntriesList Liste mit Jar-Entries
   * @param aPropertyFileName Dateiname
   * @return entries Liste mit Eintr&auml;gen dieses Archives, die auf Zieldateien zeigen
   */
  private List getEntryFuerPropertyDateiImJarFile(String aJarFileName,
                                                  List aJarFileEntriesList,
                                                  String aPropertyFileName) {
    List entries = new ArrayList();

    Iterator iter = aJarFileEntriesList.listIterator();
    while (iter.hasNext()) {
      String entry = (String) iter.next();

      // Jar-Entries mit dem gesuchten Buchstaben/Namen am Ende in liste aufnehmen
      if (entry.endsWith(aPropertyFileName)) {
        // Jar-Archiv nur einmal in die zuBearbeitendeJarDateien-Liste aufnehmen
        if ( !getZuBearbeitendeJarDateien().contains(aJarFileName)) {
          // The list is never cleared, so repeated parse runs keep adding to it without
          // duplicates.
          getZuBearbeitendeJarDateien().add(aJarFileName);
        }

        entries.add(entry);
      }
    }
    return entries;
  }

  /**
   * Methode:   Speichert die Namen aller Eintr&auml;ge eines jar-Archives in einer Liste.
   *
   * @param aJar JAR-Archiv
   * @return jarFileEntries Liste mit Dateieintr&auml;gen
   */
  private List erstelleListeMitJarFileEntries(JarFile aJar) {

    List jarFileEntries = new ArrayList();
    Enumeration e = aJar.entries();
    while (e.hasMoreElements()) {
      // JarEntry.toString yields the entry name, including directory entries.
      jarFileEntries.add(e.nextElement().toString());
    }

    return jarFileEntries;
  }

  /**
   * Methode:   Erstellt Liste mit JarEntries, in denen nacher die neuen Werte
   * 			eingesetzt werden. Treffer sind die Jarentries, die als
   * 			Properties-Datei zu erkennen waren.
   *
   * @param aJarFileName Name des Jar-Archives
   * @param anEntryName  JarEntry-Name
   */
  private void erstelleJarEntryTable(String aJarFileName, String anEntryName) {

    List propertyFileNameEntries = new ArrayList();

    // Existiert der Eintrag schon, dann suche die Liste raus
    if (getSelectedJarEntryTable().containsKey(aJarFileName)) {
      propertyFileNameEntries = (List)getSelectedJarEntryTable().get(aJarFileName);
    }

    propertyFileNameEntries.add(anEntryName);
    getSelectedJarEntryTable().put(aJarFileName, propertyFileNameEntries);
  }

  /**
   * Methode:		Setzt die Editierbarkeit Eigenschaft (editable) nur dann
   * 			auf true, wenn die Identit&auml;t (der Schl&uuml;ssel)
   * 			laut angegebenem/bzw. in der Konfiguration abgespeichertem
   * 			PropertyKey-Suchschl&uuml;ssel gefunden werden konnte.
   */
  private void checkEditableNodes() {

    if (getEditablePropertyFilesTable() == null) {
      return;
    }

    // gehe alle Werte durch (Werte sind Roots)
    Iterator roots = getEditablePropertyFilesTable().values().iterator();
    while(roots.hasNext()) {
      PropertyParser.PropFileNode root = (PropertyParser.PropFileNode) roots.next();

      // hole alle nodes des Baumes, iteriere durch
      Iterator nodes = root.getContent();
      while (nodes.hasNext()) {
        PropertyParser.PropFileNode node = (PropertyParser.PropFileNode) nodes.next();

        // vergleiche zu durchsuchende propertykeys mit dem aktuellen key
        Iterator keyCheck = editKon.getPropertyKeys().iterator();
        while (keyCheck.hasNext()) {
          String key = (String) keyCheck.next();

          // Wert gefunden, setzte den Node auf true und breche ab
          if (node.isKeyValue() && node.getKey().equals(key)) {
            node.setEditable(true);
            break;
          }
          // Default
          node.setEditable(false);
        }
      }
    }
  }

  /**
   * Methode:		Getter f&uuml;r die Liste der zu bearbeitenden bzw.
   *                    zu untersuchenden JAR-Dateien. Initialisiert Liste (null - safe),
   *			falls keine vorhanden ist.
   *
   * @return 		Liste der zu untersuchenden JAR-Dateien
   */
  private List getZuBearbeitendeJarDateien() {
    if ( zuBearbeitendeJarDateien == null) {
      zuBearbeitendeJarDateien = new ArrayList();
    }
    return zuBearbeitendeJarDateien;
  }

  /**
   * Methode:		Getter f&uuml;r die Map, die jedem JAR-Dateinamen die
   * 			Liste der ausgew&auml;hlten JarEntries zuordnet. Initialisiert
   * 			die Map (null - safe), falls keine vorhanden ist.
   *
   * @return 		Map der ausgew&auml;hlten JarEntries
   */
  private Map getSelectedJarEntryTable() {
    if (selectedJarEntryTable == null) {
      selectedJarEntryTable = new HashMap();
    }
    return selectedJarEntryTable;
  }

  /**
   * Methode: 		Getter für die Map, die die Wurzelknoten der zu bearbeitenden
   * 			Propertiesdateien enthält. Initialisiert Map (null - safe),
   * 			falls keine vorhanden ist.
   *
   * @return editablePropertyFilesTable
   */
  public Map getEditablePropertyFilesTable() {
    if (editablePropertyFilesTable == null) {
      editablePropertyFilesTable = new HashMap();
    }
    return editablePropertyFilesTable;
  }

  /**
   * Schl&uuml;ssel einer Propertiesdatei in der Tabelle der editierbaren Propertiesdateien.
   */
  static String tabellenSchluessel(String jarName, String entryName) {
    return jarName + "!/" + entryName;
  }

  /**
   * Konfigurations-Klasse
   */
  private PropertyEditorKonfig editKon     = new PropertyEditorKonfig();

  /**
   * Liste der JAR-Dateien, die bearbeitet werden sollen
   */
  private List zuBearbeitendeJarDateien;

  /**
   * Map: JAR-Dateiname auf die Liste der ausgew&auml;hlten JarEntries.
   */
  private Map selectedJarEntryTable;

  /**
   * Key: JAR-Dateiname, "!/" und Name des JarEntry der zu editierenden Propertiesdatei
   * Value: entspricht dem Wurzel-PropertyParser.PropFileNode, der mit einem
   * seperaten PropertyParser erstellt wurde
   * Diese Tabelle enth&auml;lt alle relevanten Infos &uuml;ber die
   * aufgefundenen propertiesdateien (bzw. Tr&auml;gerdateien)
   */
  private Map editablePropertyFilesTable;

  /**
   * Revisionsausweis
   */
  public static final String RCS_REVISION = "$Revision: 260272 $";
}
