package DE.gardetro.util.degexception;

/**
 * Wichtige Beans die ihre Ressourcen beeinflussen m&ouml;chten k&ouml;nnen 
 * dieses Interface implementieren.<br>
 * Diese Beans m&uuml;ssen zun&auml;chst bei dem ExceptionManager registriert werden.<br>
 * Bei einer nicht abgefangenen Exception wird die applicationExit-Methode
 * bei allen Beans aufgerufen.
 *
 */
public interface Beendbar {

  /**
   * Wird beim Beenden der Applikation durch den ExceptionManager aufgerufen.
   */
  public void applicationExit();
  
  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 200631 $";

}
