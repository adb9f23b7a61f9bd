package DE.gardetro.util.csv.validators;

import DE.gardetro.util.csv.CSVField;
import DE.gardetro.util.csv.CSVFieldValidator;
import DE.gardetro.util.csv.IllegalFieldException;

/**
 * Dieser Validator erzeugt ein Objekt vom Typ Boolean.
 * Dabei wird zu true evaluiert: "true", "ja" (jeweils case unsensitiv) und "1",
 * ansonsten wird false erzeugt.
 *
 */
public class BooleanValidator implements CSVFieldValidator {

  public Object validate(CSVField field)
      throws IllegalFieldException {

    // A null field gives false instead of an exception. "TRUE" and "Ja" also count, "1" must match
    // exactly, and anything else, including an empty value, is false.
    boolean rc =
        field != null &&
        (   
            field.getTrimmedValue().equalsIgnoreCase("true") ||
            field.getTrimmedValue().equalsIgnoreCase("ja") ||
            field.getTrimmedValue().equals("1"));

    return rc;
  }

  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 200822 $";

}
