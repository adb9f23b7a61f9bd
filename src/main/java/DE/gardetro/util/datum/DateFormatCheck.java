package DE.gardetro.util.datum;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Parsed ein Datum. 
 * Standard-L&auml;ngen- und gr&ouml;bere Konsistenz&uuml;berpr&uuml;fung: 
 * Standard ist das Muster dd.MM.yyyy.<br>
 * Eine genauere Konsistenz&uuml;berpr&uuml;fung (z.B. der Anzahl der Tage 
 * eines Monats) ist m&ouml;glich, indem ein <code>setLenient(false)</code> 
 * gesetzt wird. Dann wird bei einem
 * nicht konsistenten Datum beim parsen eine <code>ParseException</code> 
 * geworfen und 
 * die Methode <code>isFormatKorrekt</code> liefert <code>false</code>.
 * 
 * Ein Beispiel f&uuml;r ein nicht konsistentes Datum w&auml;re der 31.02.xxxx
 * 
 *
 */
public class DateFormatCheck {

  /**
   * One formatter per instance. Pattern and strictness are set in the constructor and not changed
   * afterwards.
   */
  final SimpleDateFormat dateFormat = new SimpleDateFormat();
  
  private String pattern;
  private static final String DEFAULT_FORMAT = "dd.MM.yyyy";

  /**
   * Erstellt einen DateFormatCheck MIT dem Default Format <code>dd.MM.yyyy</code>.
   */
  public DateFormatCheck() {
    this(DEFAULT_FORMAT);
  }
  
  /**
   * Erstellt einen DateFormatCheck mit einem entsprechenden Formatpattern.
   * Das Pattern darf nicht <code>null</code> sein und entspricht dem
   * Muster f&uuml;r das <code>SimpleDateFormat</code>.
   * 
   * @param formatierung entspricht dem anzuwendenden Pattern f&uuml;r das <code>SimpleDateFormat</code>
   */
  public DateFormatCheck(String formatierung)
                throws NullPointerException{

    if(formatierung == null){
      throw new NullPointerException("formatierung may not be null");
    }

    // Strict mode makes impossible dates such as 31.02 fail to parse instead of rolling over into
    // March.
    dateFormat.setLenient(false);
    setPattern(formatierung);
  }//DateFormatCheck

  /**
   * Pr&uuml;ft ob das &uuml;bergebene String das notwendige Pattern besitzt.
   * @param datum Datum in der Form <code>String</code>, welches &uuml;berpr&uuml;ft 
   * werden soll.
   * @return <code>true</code> wenn das String das Pattern enthielt, sonst 
   * <code>false</code>.
   */
  public boolean isFormatKorrekt(String datum){
  	// True exactly when parse returns a date, so null input gives false.
  	Date parsed = parse(datum);
  	return parsed != null;
  }
  
  /**
   * Parsed das String in ein Date anhand des angegebenen Patterns.
   * @param datum Datum in der Form <code>String</code>.
   * @return das zur&uuml;ckgegebene Date oder <code>null</code>
   */
  public Date parse(String datum){
  	Date parsedDate = null;
  	
   	// A null string and a parse failure both give null; the failure is only logged at debug level.
   	if (datum != null) {
	   try {
		 // DateFormat.parse(String) starts at the beginning and need not consume the whole input,
		 // so characters after a complete date do not make it fail.
		 parsedDate = dateFormat.parse(datum);
	   } catch (ParseException e) {
		 if(getLogger().isDebugEnabled()) {
		 	getLogger().debug("Exception parsing [" + datum + "] with format [" + pattern + "]", e);
		 }
	   }
   }
   return parsedDate;
  }//parse

  /**
   * F&uuml;gt das Pattern auf das DateFormat an.
   * 
   * @param pattern entspricht dem Pattern des zu benutzenden <code>SimpleDateFormat</code>s.
   */
  private void setPattern(String pattern){
    // The pattern is kept only for the debug message in parse.
    this.pattern = pattern;
    dateFormat.applyPattern(pattern);
  }//setPattern
  
  private static Logger getLogger() {
  	return Logger.getLogger(DateFormatCheck.class);
  }

  /**
	 * RCS Version des Objects
	 */
  public static final String RCS_REVISION =
    "$Revision: 260272 $";

}
