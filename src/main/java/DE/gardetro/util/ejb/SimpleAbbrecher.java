package DE.gardetro.util.ejb;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>Einfache Abbrecher-Implementierung.</p>
 */
public class SimpleAbbrecher
  implements Abbrecher
{
  public static final String RCS_REVISION = "$Revision: 484225 $";

  /**
   * Erzeugt ein <code>SimpleAbbrecher</code> basierend auf <code>AtomicBoolean</code>.
   */
  public SimpleAbbrecher()
  {
  }


  /**
   * The previous state is discarded. Use getAndCancel() to learn whether a cancel was already
   * pending.
   */
  public void abbrechen()
  {
    getAndCancel();
  }


  /**
   * Setzt die Abbruchanforderung und liefert den vorherigen Wert.
   * @return <code>true</code> wenn vor diesem Aufruf bereits ein Abbruch
   * eingerichtet war.
   */
  public boolean getAndCancel()
  {
    // getAndSet is atomic, so when several threads cancel at once, exactly one of them gets false.
    return canceled.getAndSet(true);
  }


  /**
   * Setzt die Abbruchanforderung zurück und liefert den vorherigen Wert.
   * @return <code>true</code> wenn vor diesem Aufruf bereits ein Abbruch
   * eingerichtet war.
   */
  public boolean getAndReset()
  {
    return canceled.getAndSet(false);
  }


  public boolean isAbbruchGewuenscht()
  {
    return canceled.get();
  }


  public void reset()
  {
    getAndReset();
  }


  private final AtomicBoolean canceled = new AtomicBoolean(false);
}
