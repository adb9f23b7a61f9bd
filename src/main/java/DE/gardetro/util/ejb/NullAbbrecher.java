package DE.gardetro.util.ejb;

import java.io.Serializable;

/**
 * <p>Diese Implementierung von <code>Abbrecher</code> macht wirklich gar nichts</p>
 */
public class NullAbbrecher
  implements Abbrecher, Serializable
{
  /**
   * A fixed id keeps serialized instances readable while the class shape stays unchanged.
   */
  private static final long serialVersionUID = 1;

  public static final String RCS_REVISION = "$Revision: 200631 $";


  /**
   * Dummy-Implementation.
   *
   */
  public void abbrechen()
  {}

  /**
   * Dummy-Implementation.
   */
  public void reset()
  {}

  /**
   * Niemals erfolgt eine Abbruchanweisung.
   *
   * @return FALSE
   */
  public boolean isAbbruchGewuenscht()
  {
    // Code polling this object never receives a cancel request from it.
    return false;
  }
}
