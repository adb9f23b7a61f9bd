package DE.gardetro.util.persistence;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

/**
 * Absicht: Datensatz mit neuem timestamp wurde schon von anderer Instanz verändert
 */
public class UpdateConflictException extends Exception
{
  /**
    * Versionierungsinformation
    */
  public static final String RCS_REVISION = "$Revision: 200822 $";


  public UpdateConflictException(Exception e)
  {
    // The message is the configured Meldung.UpdateConflict text, a space, then the cause's message
    // ("null" if it has none). The cause itself is not attached.
    super(getKonfig().getParam("Meldung.UpdateConflict") + " " + e.getMessage());
  }


  // CLASS VARIABLES FROM THE TEMPLATE BEGIN =================================
  private static Konfig konfig;


  /**
   * Loaded on first use and kept for all later instances.
   */
  private static Konfig getKonfig()
  {
    if (konfig == null)
      konfig= KonfigFactory.getKonfig("DE.gardetro.util.persistence.PersistenceRes");
    return konfig;
  }

  // CLASS VARIABLES FROM THE TEMPLATE END ===================================
}
