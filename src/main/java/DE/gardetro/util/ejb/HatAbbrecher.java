package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

/**
 * <p>Spezielle Plattform-Anbindung für Lang ausführende Datenbankabfragen
 * </p>
 */
public interface HatAbbrecher
{
  /**
   * Constant inherited by every implementing class.
   */
  public static final String RCS_REVISION = "$Revision: 260272 $";


  /**
   * Liefert ein Abbrecher, um die Datenbankabfrage abzubrechen
   *
   * @return The abbrecher value
   */
  public Abbrecher getAbbrecher()
    throws RemoteException;
}
