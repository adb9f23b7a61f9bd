/*
 * Wraps another CSVReader and passes every call straight through to it, so a subclass can override
 * only the calls it changes and inherit the rest.
 */
package DE.gardetro.util.csv;

/**
 * CSV Reader base class, intended to be used as filter for hierarchical
 * CSV Reader implementations
 */
public class FilterCSVReader implements CSVReader
{
   public static final String RCS_REVISION = "$Revision: 260272 $";
   private CSVReader reader;
   public FilterCSVReader(CSVReader reader)
   {
      this.reader = reader;
   }

   public boolean hasMoreLines() throws Exception
   {
      return reader.hasMoreLines();
   }

   public Object[] nextLine() throws Exception 
   {
      return reader.nextLine();
   }

   public int getLineNumber()
   {
      return reader.getLineNumber();
   }

   public void close() throws Exception
   {
      reader.close();
   }

   protected CSVReader getUnderlaying()
   {
      return this.reader;
   }
   /**
    * Walks down the chain of wrapped filters and returns the first reader, starting with this one,
    * that is an instance of the given class; returns null once the chain reaches a reader that is
    * not a filter, or a null reader.
    */
   protected CSVReader getUnderlaying(Class clazz)
   {
      if(clazz.isInstance(this))
         return this;
      if( (this.reader != null) && (this.reader instanceof FilterCSVReader))
         return ((FilterCSVReader) this.reader).getUnderlaying(clazz);
      return null;
   }
}
