package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.bproxy.CheckResult;
import DE.gardetro.util.degexception.DegRTException;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Steuert den Property-Editor als Swing-Anwendung: verbindet das
 * Programm-Fenster mit der Bearbeitungsklasse PropertyEditor.
 */
public class PropertyEditorController {


  /**
   * Konstruktor mit der Angabe der Konfiguration. Setzt die Konfiguration,
   * zentriert das Fenster, zeigt es an und setzt das Look &amp; Feel.
   *
   * @param konfiguration  Verwendeter Konfigurationsdateiname.
   */
  public PropertyEditorController(String konfiguration) {
    // The frame field is created before this body runs, so setConfiguration can already show
    // messages and set titles.
    setConfiguration(konfiguration);
        //Validate frames that have preset sizes
        //Pack frames that have useful preferred size info,
        //e.g. from their layout
        if (packFrame) {
          frame.pack();
        }
        else {
          frame.validate();
        }

        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();
        // The frame size is clamped to the screen so that the centering offset never goes
        // negative.
        if (frameSize.height > screenSize.height) {
          frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
          frameSize.width = screenSize.width;
        }
    // Example: screen width 1280 and frame width 800 give x = (1280 - 800) / 2 = 240.
    frame.setLocation( (screenSize.width - frameSize.width) / 2,
                       (screenSize.height - frameSize.height) / 2);
        frame.setVisible(true);

    // Setzen des Look & Feels.
    setLookAndFeel();

  }


  /**
   * Führt die Verarbeitung einer übergebenen Konfiguration durch.
   *
   * @param aKonfiguration Name der Konfiguration oder null
   */
  public void setConfiguration(String aKonfiguration) {

    // wird keine Konfiguration übergeben, wird nur die Buttonbar gesetzt
    if (aKonfiguration == null) {
      initNoConfiguration();
    }

    else {
      // Instanz der Bearbeitungsklasse mit der Datei anlegen
      propEdit = new PropertyEditor(aKonfiguration);

      CheckResult result = null;

      // Prüfe auf Inkonsistenzen, die zu Programmabbrüchen führen könnten.
      if ((result = isPropEditorReady()) == null) {
        initConfiguration(aKonfiguration);
      }

      else {
        // Störungen entdeckt, zeige dies dem Benutzer an.
        frame.zeigeNachricht(result.getMeldungsText());
          
        // Versuche zu korrigieren.
        tryPathCorrection();

          if (isPropEditorReady() == null) {
          initConfiguration(aKonfiguration);
        }
          else
            initNoConfiguration();
      }
    }
  }


  public String getConfiguration() {
    return configuration;
  }

  /**
   * Methode: Liefert den Wert, der zum &uuml;bergebenen Propertieschl&uuml;ssel
   * 		  in den zu bearbeitenden Properties steht.
   *
   * @param aPropertiesKeyName	Propertieschl&uuml;ssel
   * @return			Wert des ersten editierbaren Knotens mit diesem Schl&uuml;ssel oder null
   */
  public String getText(String aPropertiesKeyName) {

    // Durchsuche die Knoten aller geklonten Wurzeln
    Iterator cloneIter = clone.values().iterator();
    while(cloneIter.hasNext()) {
      PropertyParser.PropFileNode root = (PropertyParser.PropFileNode) cloneIter.next();
      Iterator rootIter = root.getContent();
      while(rootIter.hasNext()) {
        PropertyParser.PropFileNode node = (PropertyParser.PropFileNode) rootIter.next();

        if (node.isEditable() && node.getKey().equals(aPropertiesKeyName)) {
          return node.getValue();
        }
      }
    }
    // Default
    return null;
  }

  /**
   * Die Methode &uuml;bernimmt die Werte aus den &uuml;bergebenen
   * Textfeldern und gibt sie dann an die jar-Dateien zur&uuml;ck.
   *
   * @param geaenderteValues Map von Schl&uuml;sselnamen auf JTextField
   */
  public void updateValues(Map geaenderteValues) {

    // Iteriere durch alle PropFileNodes
    Iterator rootIter = getClonedEditablePropertiesTable().values().iterator();
    while(rootIter.hasNext()) {
      PropertyParser.PropFileNode root = (PropertyParser.PropFileNode) rootIter.next();
      Iterator nodeIter = root.getContent();
      while(nodeIter.hasNext()) {
        PropertyParser.PropFileNode node = (PropertyParser.PropFileNode) nodeIter.next();

        // wenn ein node editable ist
        if (node.isEditable()) {
          // Every editable key must have a JTextField in geaenderteValues. The value is trimmed
          // before it is stored.
          String newValue = ((JTextField) geaenderteValues.get(node.getKey())).getText().trim();
          if (newValue != null) {
            // wenn es einen Wert gibt, füge diesen im Node ein
            node.setValue(newValue);
          }
        }
      }
    }

    // gib die ge&auml;nderten Daten an die Klasse weiter, die das jar-File
    // bearbeitet
    propEdit.updateProperties(getClonedEditablePropertiesTable());
    propEdit.speichern();

  }

  /**
   * Konfigurationsklasse
   */
  private Konfig getKonfig() {
    if ( konfig == null) {
      try {
        konfig = KonfigFactory.getKonfig("DE.gardetro.util.propertyeditor.GUIRes");
      } catch (Exception ex) {
        throw new DegRTException(ex);
      }
    }
    return konfig;
  }

  /**
   * Methode:		Klont jede Wurzel der Tabelle der editierbaren
   * 			Propertiesdateien in eine eigene Map, so dass keine
   * 			Referenz auf die Originale besteht.
   */
  private void cloneEditablePropertiesTable() {

    Map original = propEdit.getEditablePropertyFilesTable();
    // The clone is rebuilt on each initConfiguration, which discards edits that were not saved.
    clone = new HashMap();
    Iterator iter = original.keySet().iterator();
    while (iter.hasNext()) {
      String jarFileEntryName = (String) iter.next();
      PropertyParser.PropFileNode originalRoot = (PropertyParser.PropFileNode) original.get(jarFileEntryName);
      clone.put(new String(jarFileEntryName), originalRoot.clone());
    }
  }

  /**
   * Methode:		Gibt eine Liste von PropertiesSchl&uuml;sselnamen zur&uuml;ck,
   * 			die in den zu bearbeitenden Propertien gefunden wurden.
   *
   * @return		Liste mit Schl&uuml;sselnamen
   */
  private List ermittleKeys() {
    // erstelle neue Liste
    List keyNames = new ArrayList();

    // iteriere durch alle Werte der Map
    Map clonedMap = getClonedEditablePropertiesTable();
    Iterator rootIter = clonedMap.values().iterator();

    while(rootIter.hasNext()) {
      PropertyParser.PropFileNode root = (PropertyParser.PropFileNode) rootIter.next();
      Iterator nodeIter = root.getContent();

      while(nodeIter.hasNext()) {
        PropertyParser.PropFileNode node = (PropertyParser.PropFileNode) nodeIter.next();
        // A key found in several files is listed once, in the order of its first occurrence.
        if (node.isEditable() && !keyNames.contains(node.getKey())) {
          keyNames.add(node.getKey());
        }
      }
    }
    return keyNames;
  }

  /**
   * Methode:		&Uuml;berpr&uuml;ft alle Voraussetzungen, die f&uuml;r das korrekte
   * 			Funktionieren erf&uuml;llt sein m&uuml;ssen: ein Pfad mit
   *			JAR-Dateien, Propertiesdateinamen und Schl&uuml;ssel.
   *
   * @return		ein CheckResult, das im Erfolgsfalle (also bei OK) <b>null</b> meldet.
   */
  private CheckResult isPropEditorReady() {
    CheckResult result = null;
    // Prüfe den Pfad
    if ((result = propEdit.pruefungenPfad()) != null) {
      return result;
    }
    // Prüfe, ob Properties-Dateinamen überhaupt vorkommen sollen.
    if ((result = propEdit.pruefePropertiesDateiNamenWert()) != null) {
      return result;
    }
    // Prüfe, ob überhaupt werte in den Properties-Dateien gesucht werden sollen.
    result = propEdit.pruefePropertiesSchluesselWerte();
    return result;
  }

  /**
   * Methode:		Initialisierung einer g&uuml;ltigen Konfigurationsdatei
   *
   * @param aKonfiguration	gew&auml;hlte Konfiguration des Benutzers
   */
  private void initConfiguration(String aKonfiguration) {
    isConfigurationSet = true;
    configuration = aKonfiguration;
    // The order matters: parsing fills the original table and sets the editable flags, the clone
    // copies it, and ermittleKeys reads the editable keys from the clone.
    propEdit.parseZuEditierendePropertiesDateien();
    cloneEditablePropertiesTable();
    frame.setTitle(configuration);
    frame.setStatusBarTitle(getKonfig().getParam("Statusbar.Configuration.Text")+" "+configuration);
    frame.setExists(false);
    frame.conInit(ermittleKeys());
    frame.show();
  }

  /**
   * Methode:		Initialisierung, wenn keine g&uuml;ltige Konfiguration
   *			vorliegt
   */
  private void initNoConfiguration() {
    isConfigurationSet = false;
    configuration = null;
    frame.setStatusBarTitle(getKonfig().getParam("Statusbar.Default.Text"));
    frame.setTitle(null);
    frame.resetConInit();
  }

  /**
   * Methode:		&Uuml;ber die Oberfl&auml;che wird der Benutzer nach
   *			einem Pfad gefragt, falls die Pfadpr&uuml;fungen fehlschlagen.
   *			Gibt der Benutzer keinen Pfad ein, wird nichts unternommen.
   */
  private void tryPathCorrection() {

    // The user is asked only while the path checks still fail. A null answer leaves the directory
    // unchanged.
    if (propEdit.pruefungenPfad() != null) {
      String path = frame.getPathByUser();
      if (path != null) {
        propEdit.setDirectory(path);
      }
    }
  }
  
  /**
   * Methode:		Versucht das Look&Feel der Desktop-Anwendung auf den Wert
   *			zu setzen, der in der Konfigurationsdatei angegeben ist.
   *			Schlägt dieser Versuch fehl, wird das plattform&uuml;bergreifende
   *			Look&Feel verwendet.
   */
  private void setLookAndFeel() {
     try {
       // If the configured look and feel cannot be set, the cross-platform one is used. Only a
       // failure of that fallback is rethrown.
       UIManager.setLookAndFeel(getKonfig().getParam("Applikation.LookAndFeel"));
       SwingUtilities.updateComponentTreeUI(frame);
       }
       catch (Exception ex) {
         try {
           UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
           SwingUtilities.updateComponentTreeUI(frame);
         }
         catch (Exception exc) {
           throw new DegRTException(exc);
         }
       }
  }
  
  private boolean getIsConfigurationSet() {
    return isConfigurationSet;
  }

  /**
   * Methode: Sicherstellung der Bereitstellung der geklonten Tabelle.
   *
   * @return Gibt die geklonte Map der editierbaren Propertiesdateien zur&uuml;ck.
   */
  private Map getClonedEditablePropertiesTable() {

    // Erzeuge den Klon, falls noch keiner vorhanden ist.
    if ( clone == null) {
      cloneEditablePropertiesTable();
    }
    return clone;
  }

  /**
   * Bearbeitungsklasse der Properties
   */
  private PropertyEditor propEdit;

  /**
   * Aktuelles Programm-Fenster
   */
  private GUIPropertyEditor frame = new GUIPropertyEditor(this);

  /**
   * Nur geklonte Kopie der Hashmap, die alle zu verwendenden Properties beinhaltet
   */
  private Map clone;

  /**
   * Legt fest, ob das Fenster gepackt oder nur validiert wird.
   */
  private boolean packFrame = false;

  /**
   * Verweis auf eine gegebenenfalls in der GUI ausgewählte Konfiguration
   */
  private String configuration = null;

  /**
   * Zeigt an, ob eine Konfiguration ausgew&auml;hlt wurde oder nicht.
   */
  private boolean isConfigurationSet;

  /**
   * Konfigurationsklasse
   */
  private Konfig konfig;
  
  /**
   * RCS-Revision
   */
  public static final String RCS_REVISION = "$Revision: 260272 $";
}
