package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceSession;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

/**
 * Schnittstelle f&uuml;r die Session Bean zur Verwendung in Verbindung mit der
 * <code>RemoteLongList</code>.
 */
public interface RemoteLongListEJB
  extends PersistenceSession
{
  /**
   * Laedt eine Teilliste.
   *
   * @param index das erste zu ladende Element
   * @param blocksize die Anzahl der Elemente
   * @return die geladene Liste
   */
  public List loadList(int index, int blocksize)
    throws RemoteException;


  /**
   * Selektiert die Liste mit dem gegebenen Filter.
   * @param filter die Filtermap für die Filterung der urspruenglichen Liste
   * @return die Anzahl der Elemente der Liste
   */
  public int select(Map filter)
    throws RemoteException;
}
