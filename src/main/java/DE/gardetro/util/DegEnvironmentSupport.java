package DE.gardetro.util;

/**
 * Setzt beim Erzeugen eine eigene DegEnvironment-Instanz für den aktuellen Thread.
 *
 * Verwendung:
 *
 * DegEnvironmentSupport degEnv = new DegEnvironmentSupport();
 *
 * .. im try/finally-Block arbeiten ..
 *
 * degEnv.removeInstanceFromDegEnvironment();
 *
 * setInstanceToDegEnvironment() wird im Konstruktor angestossen,
 * removeInstanceFromDegEnvironment() muss explizit angestossen werden.
 */
public class DegEnvironmentSupport {

  /**
   * Each support object owns a fresh, empty environment and binds it to the thread that constructs
   * it.
   */
  private DegEnvironment instance = new DegEnvironment();

  public DegEnvironmentSupport() {
    setInstanceToDegEnvironment();
  }

  protected void setInstanceToDegEnvironment() {
    DegEnvironment.setDegEnvironment(instance);
  }

  protected void removeInstanceFromDegEnvironment() {
    // Removes whatever environment the current thread holds, so call it on the constructing
    // thread.
    DegEnvironment.removeDegEnvironment();
  }

  public static final String RCS_REVISION = "$Revision: 260272 $";

}
