/*
 * Checks each line from the wrapped reader against an optional required column count, then passes
 * each field through the validator registered for its column and puts the validator's result in
 * that field's place. Fields with no validator keep their value; when no validators are
 * registered, only the count check is done.
 */
package DE.gardetro.util.csv;

import java.util.HashMap;
import java.util.Map;

/**
 * CSV reader validating the field values and converting it into
 * desirable data format. The validation is done transparently if {@link #setValidator(int,CSVFieldValidator)}
 * is registered for the parsed column id.
 */
public class ValidatingCSVReader extends FilterCSVReader
{
   public static final String RCS_REVISION = "$Revision: 260272 $";
   public ValidatingCSVReader(CSVReader csvReader)
   {
      super(csvReader);
   }

    public ValidatingCSVReader(CSVReader csvReader, int reqColumnCount)
   {
      this(csvReader);
      setReqColumnCount(reqColumnCount);
   }
   
   public Object[] nextLine() throws Exception
   {
      Object[] line = super.nextLine();
      validateColumnCount(line);      
      if ((line == null) ||
          (column2validator == null) ||
          (column2validator.isEmpty()))
         return line;
         
      for (int column = 0; column < line.length; column++)
      {
         // A single shared CSVField is refilled through init with the line number, column and
         // value before each field's validator is called.
         currentField.init(getLineNumber(), column, line[column]);
         CSVFieldValidator validator = getValidator(column);
         if (validator != null)
            line[column] = validator.validate(currentField);
      }
      return line;
   }

    private final void validateColumnCount(Object[] line)
            throws IllegalColumnCountException
    
    {
        if (line == null)
            return;
        // A required count of 0 or below, as with the default -1, turns the check off; with 5, a
        // line of 4 values throws with the current line number.
        if ((reqColumnCount > 0) && (line.length != reqColumnCount))
            throw new IllegalColumnCountException(getLineNumber());
        
    }
   public final synchronized void setValidator(int column, CSVFieldValidator validator)
   {
      if (column < 0)
         return;
      // The map is created on first registration; a negative column is ignored, and a null
      // validator removes the one registered for that column.
      if (column2validator == null)
         column2validator = new HashMap();
      if (validator != null)
         column2validator.put(new Integer(column), validator);
      else
         column2validator.remove(new Integer(column));
   }

   public final synchronized CSVFieldValidator getValidator(int column)
   {
      return column2validator == null ? null : (CSVFieldValidator)column2validator.get(new Integer(column));
   }

   private CSVField currentField = new CSVField();
   private Map column2validator;
   private int reqColumnCount = -1;

    public int getReqColumnCount()
    {
        return reqColumnCount;
    }

    public void setReqColumnCount(int reqColumnCount)
    {
        this.reqColumnCount = reqColumnCount;
    }
}
