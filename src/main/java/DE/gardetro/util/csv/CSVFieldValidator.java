/*
 * Validates one CSVField, returning an object or throwing IllegalFieldException.
 */
package DE.gardetro.util.csv;

public interface CSVFieldValidator {
	public Object validate(CSVField field) throws IllegalFieldException;
	public static final String RCS_REVISION = "$Revision: 200631 $";
}
