package DE.gardetro.util;

/**
 * Start- und Abschalt-Mechanismus für Klassen, die beim Starten bzw. Beenden
 * des Anwendungsservers Arbeit verrichten müssen.
 */
public interface DegServerLifecycle {

  /**
   * Wird beim Server-Start angestossen.
   */
  public void onStart();
  
  /**
   * Wird beim Server-Stop angestossen.
   */
  public void onStop();
}
