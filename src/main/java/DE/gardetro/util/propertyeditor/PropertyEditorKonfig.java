package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class PropertyEditorKonfig {

  /**
   * Standardkonstruktor
   */
  public PropertyEditorKonfig() {
    try {
      konfig = KonfigFactory.getKonfig("DE.gardetro.util.propertyeditor.PropertyEditorKonfigRes");
    } catch  (Exception e) {
      throw new DegRTException(e);
    }
  }

  public void setKonfiguration(String aKonfiguration) {
    if (aKonfiguration != null) {
      konfiguration = aKonfiguration;
      // The user-specific file is the configuration name plus ".properties" in user.home, for
      // example "<home>/abc.properties" for the name "abc".
      destination   = System.getProperty("user.home")+ File.separator +konfiguration+".properties";
      try {
        // The configuration name is looked up as a parameter, and its value names the extra
        // resource added as a parameter source.
        konfig.addParamSource("DE.gardetro.util.propertyeditor." + konfig.getParam(konfiguration));
      } catch (Exception e) {
        throw new DegRTException(e);
      }
    }
  }

  public String getDirectory() {
    if (path == null) {
      // A path saved in the user file takes precedence over Quelle.Pfad. The result is cached, so
      // later changes to either source are seen only through setDirectory.
      path = (new File(destination)).exists() ? getLocalPathValue() : null;
      if (path == null)
        path = konfig.getParam("Quelle.Pfad");
    }
    // A separator is appended, also to a path from setDirectory, so that callers can concatenate
    // file names: "C:\jars" becomes "C:\jars/", while "/opt/lib/" stays as it is. An empty path
    // stays empty, so pruefePfadWert still detects it.
    if( path.length() > 0 && !(path.trim().endsWith("\\") || path.trim().endsWith("/")) )
              path = path.concat("/" );
    return path;
  }

  public void setDirectory(String aDirectory) {
    // A null argument keeps the cached path, but the value is still passed to saveChangedValue.
    if (aDirectory != null)
      path = aDirectory;
    saveChangedValue("Quelle.Pfad", aDirectory);
  }

  public List getPropertyFileNames() {
    if (propertyFileNames == null) {
      propertyFileNames  = new ArrayList();
      // Names are separated by whitespace and read once. An empty parameter gives an empty list,
      // which pruefePropertiesDateiNamenWert reports.
      StringTokenizer st = new StringTokenizer(konfig.getParam("Property.File.Names"));
      while (st.hasMoreTokens())
        propertyFileNames.add(st.nextToken());
    }
    return propertyFileNames;
  }

  /**
   * Methode: Stellt die Liste der gesetzten Properties-Keys zur&uuml;ck.
   *
   * @return Liste der Properties-Keys
   */
  public List getPropertyKeys() {
    if (propertyKeys == null) {
      propertyKeys  = new ArrayList();
      StringTokenizer st = new StringTokenizer(konfig.getParam("Property.Keys"));
      while (st.hasMoreTokens())
        propertyKeys.add( st.nextToken());
    }
    return propertyKeys;
  }

  public boolean needToSign() {
    // Only "true", trimmed and in any case, enables signing; any other value disables it.
    if (konfig.getParam("Signable").trim().toLowerCase().equals("true"))
	  return true;
    return false;
  }

  public String getErrorMessage(String error) {
    return konfig.getParam("ErrorMessage." + error);
  }

  public String getErrorMessage(String error, String[] argumente) {
    return konfig.getParam("ErrorMessage." + error, argumente);
  }

  /**
   * Zugriff auf die interne Konfigurationsklasse.
   *
   * @return Instanz der verwendeten Konfigurationsklasse.
   */
  private Konfig getKonfig() {
    return konfig;
  }

  /**
   * Methode:		Speichern geänderter Werte in der benutzerspezifischen
   *                    Konfigurationsdatei. Nur der Wert zum Schl&uuml;ssel aKey
   *			wird durch den zu persistierenden Wert &uuml;berschrieben.
   *
   * @param aKey	in der Konfigurationsdatei zu &auml;ndernder Schl&uuml;ssel
   * @param aValue 	zu speichernder Wert
   */
  private void saveChangedValue(String aKey, String aValue) {

    ChangedPropertySaver saver = new ChangedPropertySaver();
    // This uses the same parameter source as setKonfiguration, so setKonfiguration must have been
    // called with a non-null name first.
    saver.setParamSource("DE.gardetro.util.propertyeditor." + konfig.getParam( konfiguration ));
    saver.setDestination(destination);
    saver.setProperty(aKey, aValue);
    saver.store();
  }

  /**
   * Interne Methode, um den Pfad aus der benutzerspezifischen Datei zu lesen.
   *
   * @return Gibt den benutzerspezifischen Pfad zur&uuml;ck.
   */
  private String getLocalPathValue() {

    Properties prop = new Properties();
    FileInputStream in = null;
    try{
      in = new FileInputStream(destination);
      prop.load(in);
    }catch(Exception ex){
         throw new DegRTException(ex);
    }finally{
      if (in != null)
        try { in.close(); } catch (IOException e) {}
    }
    // The result is null if the user file has no Quelle.Pfad entry.
    return prop.getProperty("Quelle.Pfad");
  }

  /** 
   * Verwendetes Konfigurationsobjekt, um die beiden f&uuml;r
   * jeden PropertyEditor ben&ouml;tigten Konfigurationendaten zu verwalten. Zum
   * einen gibt es die interne Konfiguration des Pakets, das sind die
   * Einstellungen, die den PropertyEditor "generell" steuern. Dann gibt es
   * noch die "spezielle" Konfiguration, die zum Konfigurationsnamen geh&ouml;rt.
   */
  private Konfig konfig;

  /**
   * Gespeichert werden sollen nur Noden, deren key den einzulesenden
   * Schl&uuml;ssel des Value entspricht (der uns interessiert bzw. der
   * im Config-File angegeben wurde)
   */
  private List propertyKeys;

  /**
   * Pfadangabe zum Arbeitsverzeichnis, aus dem die jar-Dateien
   * gelesen werden.
   */
  private String path;

  /**
   * Liste der zu untersuchenden Propertiesdateinamen (entsprechend jedem
   * Properties-Dateinamen ein seperater Baum)
   */
  private List propertyFileNames;

  /**
   * Speichert den beim Aufruf uebergebenen Namen der Konfiguration.
   */
  private String konfiguration;

  /**
   * Datei, in der die zur jeweiligen Konfiguration gehörenden Werte
   * gespeichert sind und persistiert werden.
   */
  private String destination;

  /**
   * Revisionsausweis
   */
  public static final String RCS_REVISION = "$Revision: 260272 $";
}
