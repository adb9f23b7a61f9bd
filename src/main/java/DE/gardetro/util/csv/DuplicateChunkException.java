package DE.gardetro.util.csv;

/**
 * The parsed data stream can not be converterd into a chunk - there are duplicate chunks in the data.<br>
 */
public class DuplicateChunkException extends CSVException
{
   public static final String RCS_REVISION = "$Revision: 260272 $";
   
   /**
    * The message names only the identifier; the line number is kept separately for
    * getLineNumber().
    */
   public DuplicateChunkException(int lineNumber, Object identifier)
   {
      super("Duplicate chunk with identifier " + identifier);
      this.identifier = identifier;
      this.lineNumber = lineNumber;
   }
   public Object getChunkIdentifier()
   {
      return identifier;
   }

   public int getLineNumber()
   {
      return lineNumber;
   }

   private Object identifier;
   private int lineNumber;
}
