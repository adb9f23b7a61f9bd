package DE.gardetro.util.ejb;

import DE.gardetro.util.persistence.ejb.PersistenceSessionBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;

/**
 * Stateful Session Bean zu {@link RemoteLongListEJB}: haelt die Liste der
 * {@link RemoteLongList} auf dem Server und gibt sie blockweise heraus.
 */
public class RemoteLongListEJBBean extends PersistenceSessionBean
{
  public void ejbCreate(List originalList)
  {
    ejbCreate();
    this.originalList = originalList;
    this.selektion = originalList;
  }

  /**
   * @return die Elemente von <code>index</code> bis hoechstens <code>index + blocksize</code>
   */
  public List loadList(int index, int blocksize)
  {
    int ende = Math.min(index + blocksize, selektion.size());
    return new ArrayList(selektion.subList(Math.min(index, ende), ende));
  }

  /**
   * Behaelt die Elemente der urspruenglichen Liste, deren Attribute den Werten des Filters
   * gleichen (Schluessel = Attributname: ein Eintrag einer Map, sonst der Getter);
   * ein leerer Filter waehlt alle.
   * @return die Anzahl der ausgewaehlten Elemente
   */
  public int select(Map filter)
  {
    List neu = new ArrayList();
    for (Iterator it = originalList.iterator(); it.hasNext();)
    {
      Object element = it.next();
      if (passt(element, filter))
      {
        neu.add(element);
      }
    }
    selektion = neu;
    return selektion.size();
  }

  private boolean passt(Object element, Map filter)
  {
    if (filter == null)
    {
      return true;
    }
    for (Iterator it = filter.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry eintrag = (Map.Entry) it.next();
      Object wert = attribut(element, String.valueOf(eintrag.getKey()));
      if (wert == null ? eintrag.getValue() != null : !wert.equals(eintrag.getValue()))
      {
        return false;
      }
    }
    return true;
  }

  private Object attribut(Object element, String name)
  {
    if (element instanceof Map)
    {
      return ((Map) element).get(name);
    }
    try
    {
      Method getter = element.getClass().getMethod("get" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
      return getter.invoke(element);
    }
    catch (Exception ex)
    {
      throw new EJBException("Attribut " + name + " von " + element.getClass().getName() + " nicht lesbar", ex);
    }
  }

  private List originalList;

  private List selektion;

  public static final String RCS_REVISION = "$Revision$";
}
