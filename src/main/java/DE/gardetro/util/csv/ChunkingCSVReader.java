package DE.gardetro.util.csv;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * CVS reader which splitts the data into 'chunk's based on the values of a unique identifier column.<br>
 * Consecutive lines sharing the same identifier form one chunk; a single look-ahead line is used
 * to detect the end of a chunk.<br>
 */
public class ChunkingCSVReader extends LookAheadCSVReader
{
   public static final String RCS_REVISION = "$Revision: 260272 $";

   private boolean allowDuplicateChunks = false;
   private int identifierColumn;
   /**
    * One chunk instance is reused for the whole stream, so nextChunk() always returns this same
    * object and each call overwrites the previous result.
    */
   private CSVChunk chunk = new CSVChunk();
   private Set importedIdentifiers;

   public ChunkingCSVReader(CSVReader reader, int identifierColumn, boolean allowDuplications)
   {
      super(reader);
      this.identifierColumn = identifierColumn;
      this.importedIdentifiers = new HashSet();
      setAllowDuplicateChunks(allowDuplications);
   }

   public ChunkingCSVReader(CSVReader reader, int identifierColumn)
   {
      this(reader, identifierColumn, false);
   }

   /**
    * Retrieves the following chunk included the unique chunk identifier.<br>
    */
   public CSVChunk nextChunk() throws Exception
   {
      if(!hasMoreLines()) // parent csv reader is empty - return the pending chunk once, then null
         if(!chunk.isFixed())
         {
            chunk.fix();
            return chunk;
         }
         else
            return null;

      // build a chunk:
      if(chunk.isFixed() || (chunk.getIdentifier() == null))
      {
         // begin a new chunk:
         Object[] line = nextLine();
         // The short line has already been consumed, so the reported line number is that of the
         // offending line.
         if(identifierColumn >= line.length)
            throw new IllegalColumnCountException(getLineNumber());

         Object identifier = line[identifierColumn];
         // Identifiers are remembered for the reader's lifetime, so a repeat is rejected even when
         // other chunks lie between the two occurrences.
         if(!allowDuplicateChunks)
         {
            if(importedIdentifiers.contains(identifier))
               throw new DuplicateChunkException(getLineNumber(), identifier);
            importedIdentifiers.add(identifier);
         }
         // init the chunk:
         chunk.init(identifier);
         chunk.addLine(getLineNumber(), line);
      }
      //retrieve the remaining lines:
      while(hasMoreLinesForChunk())
      {
         Object[] nextLine = nextLine();
         chunk.addLine(getLineNumber(), nextLine);
      }

      chunk.fix();
      return chunk;
   }

   /**
    * Returns if there is a pending chunk or the parent csv reader is non-empty.<br>
    */
   public boolean hasMoreChunks() throws Exception
   {
      // A chunk that is not yet fixed still has to be returned by nextChunk().
      return !chunk.isFixed() || hasMoreLines();
   }

   /**
    * Returns if the following line is of the current chunk.<br>
    * The following line is available through {@link #getLookAheadLine()}.
    */
   private boolean hasMoreLinesForChunk() throws Exception
   {
      Object[] lookAhead = getLookAheadLine();
      if(lookAhead == null)
         return false;
      if(identifierColumn >= lookAhead.length)
      {
         // While a line is pending, getLineNumber() reports one less; consuming it makes the
         // number point at the short line and keeps it from being read again.
         nextLine(); // we must consume pending line:
         throw new IllegalColumnCountException(getLineNumber());
      }
      return lookAhead[identifierColumn].equals(chunk.getIdentifier());
   }

   /**
    * Read-only view; stays empty while duplicate chunks are allowed, because identifiers are only
    * recorded when they are checked.
    */
   public Set getImportedIdentifiers()
   {
      return Collections.unmodifiableSet(importedIdentifiers);
   }

   public int getIdentifierColumn()
   {
      return identifierColumn;
   }

   public void setAllowDuplicateChunks(boolean allowDuplicateChunks)
   {
      this.allowDuplicateChunks = allowDuplicateChunks;
   }

   public void setIdentifierColumn(int identifierColumn)
   {
      this.identifierColumn = identifierColumn;
   }

   public boolean isAllowDuplicateChunks()
   {
      return allowDuplicateChunks;
   }

}
