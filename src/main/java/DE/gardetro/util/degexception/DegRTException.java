package DE.gardetro.util.degexception;

/**
 * Basis RuntimeException dieses Frameworks. Alle nicht abgefangenen 
 * RuntimeExceptions werden vom ExceptionManager behandelt, falls 
 * dieser initial angefordert wurde (<code>ExceptionManager.getManager</code>). 
 * Daher sollte jede 
 * Exception, die nicht in irgendeiner Form behandelt wird 
 * bzw. behandelt werden kann  
 * in eine DegRTException geworfen werden, bzw. angehangen werden.
 * 
 *
 */
public class DegRTException extends RuntimeException {

  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 200631 $";

  /**
   * Erzeugt eine Exception mit dem &uuml;bergebenen Text.
   * 
   * @param message - Info zur Exception
   * @param eMessage - zus&auml;tzliche Info zur Exception
   * @param exception - m&ouml;glicherweise verursachende Exception
   * @deprecated eMessage will be ignored
   */
  @Deprecated
public DegRTException(String message, String eMessage, Throwable exception) {
    // eMessage is dropped; only message and cause are kept.
    this(message, exception);
  }

  /**
   * Erzeugt eine Exception mit dem &uuml;bergebenen Text.
   * 
   * @param message - Info zur Exception
   * @param exception - m&ouml;glicherweise verursachende Exception
   */
  public DegRTException(String message, Throwable exception) {
    // Passing the cause through this constructor fixes it, even when it is null. A later initCause
    // on this exception therefore throws IllegalStateException.
    super(message, exception);
  }
  
  /**
   * Erzeugt eine Exception mit der &uuml;bergebenen Exception.
   * 
   * @param exception eine Exception
   */
  public DegRTException(Throwable exception) {
    // Unlike RuntimeException(Throwable), the message stays null here instead of being taken from
    // the cause.
    this(null, exception);
  }
  
  /**
   * Erstellt eine DegRTException mit der &uuml;bergebenen Beschreibung.
   * @param message ein aussagekr&auml;ftiger Text
   */
  public DegRTException(String message) {
    this(message, null);
  }

  /**
   * Erstellt eine DegRTException.
   */
  public DegRTException() {
    this(null, null);
  }
  
  /**
   * @deprecated use getCause() instead 
   */
  @Deprecated
public Throwable getNextThrowable(){
	  // Returns the same object as getCause.
	  return getCause();
  }
  

}
