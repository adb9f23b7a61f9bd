package DE.gardetro.util.csv;

/**
 * This filter CSV reader implements only a single look ahead line.<br>
 * {@link  #getLookAheadLine()} returns the next line <b>without consuming it</b>.<br>
 */

public class LookAheadCSVReader extends FilterCSVReader
{
   public static final String RCS_REVISION = "$Revision: 260272 $";

   public LookAheadCSVReader(CSVReader reader)
   {
      super(reader);
   }

   public boolean hasMoreLines() throws Exception
   {
      return lookAhead != null || super.hasMoreLines();
   }

   public Object[] nextLine() throws Exception
   {
      if (lookAhead != null)
      {
         Object[] rc = lookAhead;
         lookAhead = null;
         return rc;
      }
      return super.nextLine();
   }

   public int getLineNumber()
   {
      int lineNumber = super.getLineNumber();
      // While a line is held back, the parent's counter is already past it. For example, after
      // returning line 4 and peeking at line 5, the parent says 5 and this reader reports 4.
      if (lookAhead != null)
         lineNumber--;
      return lineNumber;
   }

   public Object[] getLookAheadLine() throws Exception
   {
      // Repeated calls return the same pending line. At end of input it stays null, and each call
      // asks the parent again.
      if (lookAhead == null)
         lookAhead = super.nextLine();
      return lookAhead;
   }

   private Object[] lookAhead;

}
