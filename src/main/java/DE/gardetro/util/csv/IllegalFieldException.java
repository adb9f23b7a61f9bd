package DE.gardetro.util.csv;

/**
 * This exception is thrown if the content of a field doesn't go
 * through a validation. It is intended to be used in {@link DE.gardetro.util.csv.ValidatingCSVReader}
 */

public class IllegalFieldException extends CSVException
{
   public static final String RCS_REVISION = "$Revision: 260272 $";
   private CSVField field;
   public IllegalFieldException(CSVField field)
   {
      // The field must not be null, because the default message reads its column number.
      this(field, "Illegal field in column " + field.getColumnNumber());
   }

   public IllegalFieldException(CSVField field, String message)
   {
      super(message);
      this.field = field;
   }

   public CSVField getField()
   {
      return this.field;
   }
}
