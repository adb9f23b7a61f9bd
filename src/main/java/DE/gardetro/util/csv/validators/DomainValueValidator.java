package DE.gardetro.util.csv.validators;

import DE.gardetro.util.csv.CSVField;
import DE.gardetro.util.csv.CSVFieldValidator;
import DE.gardetro.util.csv.IllegalFieldException;

import de.jwam.lang.domainvalue.DomainValue;

/**
 * Dieser Validator überprüft anhand einer DomainValueFactory
 * ob ein Wert gegen eine DomainValue-Klasse validiert werden kann.
 *
 */
public class DomainValueValidator implements CSVFieldValidator {

  private DomainValue.Factory factory;
  
  private boolean transformToDv;

  /**
   * Default-Konstruktor. Es muss eine DomainValue-Factory angegeben werden.
   * 
   * @param dvFactory eine DomainValue-Factory
   */
  public DomainValueValidator(DomainValue.Factory dvFactory) {
    // Defaults to returning the DomainValue rather than the plain string.
    this(dvFactory, true);
  }
  
  /**
   * 
   * @param dvFactory eine DomainValue-Factory
   * @param transformToDv wenn true, dann wird ein DomainValue geliefert, ansonsten String  
   */
  public DomainValueValidator(DomainValue.Factory dvFactory, boolean transformToDv) {
    // Rejecting a null factory here means validate never has to check it.
    if(dvFactory == null)
      throw new NullPointerException();

    this.factory = dvFactory;
    this.transformToDv = transformToDv;
  }

  public Object validate(CSVField field)
      throws IllegalFieldException {

    Object rc = null;

    // A missing value, or one the factory rejects, raises IllegalFieldException. The trimmed text
    // is both the value checked and the value returned; it is converted only when transformToDv is
    // set.
    if( !field.hasValue() || !factory.isValid(field.getTrimmedValue()) )
      throw new IllegalFieldException(field);
    else
      rc = transformToDv ? factory.value(field.getTrimmedValue()) : field.getTrimmedValue();

    return rc;
  }

  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 260272 $";
}
