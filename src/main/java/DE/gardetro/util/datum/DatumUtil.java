package DE.gardetro.util.datum;

import java.text.DateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;

/**
 * Statische Umwandlungen von Datum-Formaten.
 * 
 *
 */
public class DatumUtil {

  private static Locale loc = new Locale("de", "DE");

  /**
   * Konvertiert ein Date in einen deutschen String.
   * 
   * @param d das d
   * @return den String
   */
  public static String getDatumString(Date d) {

    // A null date yields an empty string rather than an exception.
    String dateString = "";

    if(d != null) {
      dateString = DateFormat.getDateInstance(DateFormat.MEDIUM, loc).format(d);
    }

    return (dateString);
  }

  /**
   * Liefert einen deutschen String des Datums in d plus diff Tagen.
   * 
   * @param d das d
   * @param diff die diff
   * @return den String
   */
  public static String getZukunftsDatumString(Date d, long diff) {

    // Calendar days are added in the default time zone, so the local time stays the same across a
    // daylight-saving change. d must not be null.
    Date d30 = getZukunftsDatumDate(d, diff);

    return (DateFormat.getDateInstance(DateFormat.MEDIUM, loc).format(d30));

  }

  /**
   * Liefert das Date des Datums in d plus diff Tagen.
   * 
   * @param d das d
   * @param diff die diff
   * @return den Date
   */
  public static Date getZukunftsDatumDate(Date d, long diff) {
    return Date.from(Instant.ofEpochMilli(d.getTime()).atZone(ZoneId.systemDefault())
        .plusDays(diff).toInstant());
  }

  /**
   * Konvertiert einen deutschen String in ein Date.
   * 
   * @param s String, in der Form "d.M.yyyy"
   * @return Date aus dem String
   * @throws Exception the exception
   */
  public static Date getKonvDatum(String s)
         throws Exception {

    Date d = null;

    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, loc);
    // Strict parsing: text that does not fit the German medium format, or an impossible day,
    // throws ParseException.
    df.setLenient(false);

    d = df.parse(s);

    return (d);
  }

  /**
   * Pr&uuml;ft ob das &uuml;bergebene Datum (d) nicht &auml;lter von diff Tagen ist.
   * 
   * @param d das zu &uuml;berpr&uuml;fende Datum
   * @param diff die Anzahl der Tage, bis zu denen das Datum nicht &auml;lter sein darf
   * @return true, wenn das Datum d nicht &auml;lter ist. false andernfalls
   */
  public static boolean isDatumNochGueltig(Date d, long diff){
    // True while d plus diff days still lies after the current time; a negative diff moves the
    // limit back.
    Date myDate = getZukunftsDatumDate(d, diff);
    return isDatumNochGueltig(myDate);
  }

  /**
   * Pr&uuml;ft ob das &uuml;bergebene Datum (d1) nicht &auml;lter ist als Datum (d2).
   * 
   * @param d1 Datum
   * @param d2 Datum
   * @return true, wenn das Datum d1 nicht &auml;lter ist als Datum (d2). false andernfalls
   */
  public static boolean isDatumNochGueltig(Date d1, Date d2){
    // True unless d1 lies before d2; equal instants give true.
    return !d1.before(d2);
  }

  /**
   * Pr&uuml;ft ob das &uuml;bergebene Datum nicht &auml;lter ist als das Systemdatum
   * 
   * @param d das zu &uuml;berpr&uuml;fende Datum
   * @return true, wenn das Datum nicht &auml;lter ist. false andernfalls
   */
  public static boolean isDatumNochGueltig(Date d){
    Date d1 = new Date();
    // Strictly after now: a date equal to the current millisecond counts as expired.
    return d1.before(d);
  }

  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 200822 $";
}
