package DE.gardetro.util.csv;

/**
 * Wrong number of values in one line in the parsed CSV stream.<br>
 */
public class IllegalColumnCountException extends CSVException
{
   public static final String RCS_REVISION = "$Revision: 260272 $";

   /**
    * Carries no message; the only detail kept is the line number, which getLineIndex() returns.
    */
   public IllegalColumnCountException(int lineNumber)
   {
      this.lineNumber = lineNumber;
   }

   public int getLineIndex()
   {
      return lineNumber;
   }

   private int lineNumber;
}
