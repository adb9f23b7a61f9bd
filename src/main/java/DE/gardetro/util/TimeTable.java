/*
 * Stores objects with validity intervals and returns every object whose interval contains a given
 * date. Bounds are kept as epoch milliseconds, and a null bound leaves that side open. The two
 * inclusion flags are set only in the constructor and apply to all entries through the inner Entry
 * class.
 */
package DE.gardetro.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TimeTable implements Serializable {

  public TimeTable() {
  }

  public TimeTable(boolean inclFromTime, boolean inclToTime) {
    includeFromTime = inclFromTime;
    includeToTime   = inclToTime;
  }

  public void put(
    Date   from,
    Date   to,
    Object obj
  ) {
    this.entries.add(new Entry(from, to, obj));
  }

  public void put(
    Calendar from,
    Calendar to,
    Object   obj
  ) {
    this.put(
      from == null ? null : from.getTime(),
      to   == null ? null : to.getTime(),
      obj
    );
  }

  /**
   * A null date counts as 0 milliseconds. Every entry is checked, and the HashSet result holds
   * each matching object once even if it was put several times.
   */
  public Collection lookup(Date value) {
    long   millis  = value == null ? 0 : value.getTime();
    Set    result  = new HashSet();
    Entry  entry;

    for (Iterator it = this.entries.iterator(); it.hasNext();) {
      entry = ((Entry)it.next());
      if (entry.isValid(millis)) {
        result.add(entry.object);
      }
    }

    return result;
  }

  /**
   * Uses the same test as lookup(Date) but adds matches to the caller's collection, whose own
   * rules decide about duplicates.
   */
  public void lookup(Date value, Collection result){
    long   millis  = value == null ? 0 : value.getTime();
    Entry  entry;

    for (Iterator it = this.entries.iterator(); it.hasNext();) {
      entry = ((Entry)it.next());
      if (entry.isValid(millis)) {
        result.add(entry.object);
      }
    }
  }

  /**
   * Calendar months start at 0, so this looks up 30 July of the given year at the current time of
   * day.
   */
  public void lookup(int year, Collection result){
    Calendar c = Calendar.getInstance();
    c.set(year, 6, 30);
    lookup(c.getTime(), result);
  }

  private Set entries = new HashSet();

  private boolean includeFromTime = true;
      // Von-Datum wird in das Ergebnis einbezogen?

  private boolean includeToTime = true;
      // Bis-Datum wird in das Ergebnis einbezogen?

  public static final String RCS_REVISION = "$Revision: 260272 $";

  private class Entry implements Serializable {

    private Entry(
      Date   from,
      Date   to,
      Object obj
    ) {
      if(from != null) {
        this.from = from.getTime();
      }
      if (to != null) {
        this.to = to.getTime();
      }
      this.object = obj;
    }

    /**
     * With bounds 10 and 20 and both flags true, 10 and 20 are valid; with includeToTime false, 20
     * is not.
     */
    private boolean isValid(long value) {
      return (
        (includeFromTime ? from <= value : from < value)
        &&
        (includeToTime ? value <= to : value < to)
      );
    }

    /**
     * These defaults make an unset bound unlimited.
     */
    private long from = Long.MIN_VALUE;
    private long to   = Long.MAX_VALUE;

    private Object object;

  }

}
