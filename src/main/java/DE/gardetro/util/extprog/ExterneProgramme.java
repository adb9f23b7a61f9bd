package DE.gardetro.util.extprog;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamNotFoundException;
import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import java.io.IOException;

/**
 * Class for working with external programs
 *
 */
public class ExterneProgramme {

    private ExterneProgramme() {

        // Empty
    }

  /**
   * Lazily creates the single instance on first call; the constructor is private, so this is the
   * only way to obtain one.
   */
  public static ExterneProgramme getInstance() {
    if (instance == null) {
      instance = new ExterneProgramme();
    }
    return instance;
  }

  /**
   * Retourniert den Wert, der unter dem Namen <i>name</i> in der Konfiguration hinterlegt ist.
   * @param name Key der konfigurierten Member
   * @return Wert für diesen Key
   */
  public String getParam(String name) {
    return getKonfig().getParam(name);
  }

  /**
   * Startet ein konfiguriertes GIS Programm mit den angegebenen Parametern und gibt als Result
   * den gestarteten Prozess zurück.
   *
   * Das auszuführende Kommando muß in der Konfiguration angegeben werden.
   *
   * @see ExterneProgramme#GISPROG
   * @return gestarteter Prozess oder null
   */
  public synchronized Process starteGISProgramm(String params) {
      // Command and params are joined with one space. Runtime.exec(String) then splits the whole
      // string at whitespace, so a parameter containing spaces becomes several arguments.
      String cmd = getKonfig().getParam(GISPROG) + ' ' + params;
      try {
          return Runtime.getRuntime().exec(cmd);
      }
      catch (IOException e) {
          // A failed start is reported through MeldungProzessorNG and turned into null, so callers
          // must check the result.
          MeldungProzessorNG.fehler("Fehler beim Starten der GIS-Anwendung: " + e.getMessage());
          return null;
      }
  }

    /**
     * Führt ein Kommando zum Anzeigen für die übergebene Datei aus. Die Auswahl
     * des verwendeten Kommandos erfolgt in folgenden Schritten; verwendet wird
     * das erste Kommando, das konfiguriert ist und sich starten lässt:
     * <p>
     * 1. <code>DegEnvironment.getOperatingSystem()</code>
     *    + <code>"."</code>
     *    + <code>dateiTyp.trim().toLowerCase()</code>
     *    + <code>".cmd.open"</code>
     *    <p>
     *    Dieser Wert ermöglicht es, für jeden Dateityp (für jedes <code>extension</code>)
     *    ein eigenes Kommando mit Parametern zu konfigurieren.<br>
     *    Die Verwendung des Dateityps implementiert dabei eine etwas gröbere Klassifizierung
     *    als den <code>mimetype</code>.
     *    <p>
     *    Beispiel (Windows, Microsoft Word):<br>
     *    <code>Windows NT.doc.cmd.open</code><br>
     *    <pre>
     *      C:\Program Files\Microsoft Office\Office\WINWORD.EXE
     *      %{1} /w
     *    </pre>
     *
     * 2. <code>DegEnvironment.getOperatingSystem()</code>
     *    + <code>".shell.execute"</code>
     *    <p>
     *    Beispiel:
     *    <pre>
     *    Windows NT.shell.execute                =  cmd /c start  {1}
     *    </pre>
     *
     * 3. <code>DegEnvironment.getOperatingSystem()</code>
     *    + <code>".default.cmd.open"</code>
     *    <p>
     *    Dieser Wert sollte konfiguriert werden.
     *    Er dient als generischer Wert, wenn keiner der obenstehenden Werte zum Zuge kommt.
     *    <p>
     *    Beispiel:
     *    <pre>
     *    Windows NT.default.cmd.open             =
     *    rundll32 SHELL32,OpenAs_RunDLL %{1}
     *    </pre>
     *
     * <p>
     * Ist <code>dateiTyp</code> <code>null</code>, wird "null" als Dateityp verwendet.
     * Das Kommando wird jeweils mit <code>dokPfad</code> als Parameter aufgelöst.
     *
     * @param dokPfad Pfad des Dokumentes
     * @param dateiTyp Dateityp des Dokumentes
     * @return gestarteter Prozess oder null
     */
  public synchronized Process starteExternesProgrammFuerDatei(String dateiTyp, String dokPfad) {
      String osName = DegEnvironment.getOperatingSystem();
      Process result = null;
      String cmd = null;
      // handle the null dateityp
      if (dateiTyp == null)
          dateiTyp = "null";

      // 1. Start with file-type specific application
      cmd = osName + "." + dateiTyp.trim().toLowerCase() + ".cmd.open";
      // Example: on "Windows NT" with dateiTyp " DOC " the key is "Windows NT.doc.cmd.open". A
      // later key is only tried when this one is not configured or its start throws IOException.
      result =  tryToExecute(cmd, dokPfad);
      if (result != null)
          return result;

      // 2. Start with shell execution
      cmd = osName + ".shell.execute";
      result =  tryToExecute(cmd, dokPfad);
      if (result != null)
          return result;

      // 3. alternativ, wenn dies anders nicht geht:
      cmd = osName + ".default.cmd.open";
      // Last fallback; its result is returned as it is, null included.
      result = tryToExecute(cmd, dokPfad);
      return result;

  } // end starteExternesProgrammFuerDatei(String , String)

    /**
     * Resolves cmdKey with dokPfad as the only substitution argument and starts it. Returns null
     * when the key is not configured or the start fails, so the caller moves on to the next key;
     * other exceptions propagate.
     */
    private Process tryToExecute(String cmdKey, String dokPfad) {
        try {
            String cmd = getKonfig().getParam(cmdKey, new String[]{dokPfad});
            return Runtime.getRuntime().exec(cmd);
        }
        catch (ParamNotFoundException pnfe) {
            // Kommando nicht konfiguriert
            return null;
        }
        catch (IOException e) {
            // eigentlich sollte das Kommando bei der Konfiguration getestet
            // werden
            return null;
        }
    }

  /**
   * Protected so a subclass can supply another configuration.
   */
  protected Konfig getKonfig() {
    return konfig;
  }
  /**
   * Read once per instance from "config.ExterneProgramme"; all keys used in this class are looked
   * up here.
   */
  private final Konfig konfig = KonfigFactory.getKonfig("config.ExterneProgramme");



  private static ExterneProgramme instance = null;
  /*========================= public Konstanten ========================*/
  public static String ACROREAD = "AcrobatReader";
  /**
   * Config key of the command used by starteGISProgramm.
   */
  public static String GISPROG = "GISProgramm.ProgrammCmd";
  public static String AWEXTENSIONS = "ExterneAnwendungen.Extensions";

  /*====================== Versionsnummer ===================*/
  public static final String RCS_REVISION = "$Revision: 321756 $";

}
