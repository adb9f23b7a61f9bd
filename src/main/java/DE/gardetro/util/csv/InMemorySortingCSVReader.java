/*
 * Loads every line as its base class does, then sorts the lines once by the value in one column
 * before any line is returned. A comparator set for that column's values is used if present,
 * otherwise the values' natural ordering; with keepHeader, lines numbered below 2 stay at the
 * front. The list is built only once, so the setters affect the order only when called before the
 * first read.
 */
package DE.gardetro.util.csv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * CSV reader sorting the underlaying csv line in-memory.<br>
 * It is a kind of FullBufferedCSVReader with applied sorting to the buffered lines.
 */
public class InMemorySortingCSVReader extends FullBufferedCSVReader
{
   public static final String RCS_REVISION = "$Revision: 260272 $";

   public InMemorySortingCSVReader(CSVReader parent)
   {
      this(parent, 0, false);
   }

   public InMemorySortingCSVReader(CSVReader parent, int sortedColumn)
   {
      this(parent, sortedColumn, false);
   }

   public InMemorySortingCSVReader(CSVReader parent, int sortedColumn, boolean keepHeader)
   {
      super(parent);
      setSortedColumn(sortedColumn);
      setKeepHeader(keepHeader);
   }

   protected List buildLineList() throws Exception
   {
      // The base list is copied into an ArrayList, and that copy is sorted and buffered in its
      // place.
      List allLines = new ArrayList(super.buildLineList());
      Collections.sort(allLines, new LineComparator());
      return allLines;
   }

   public void setSortedColumn(int sortedColumn)
   {
      // A negative column is clamped to 0, so -3 sorts on the first column.
      if (sortedColumn < 0)
         sortedColumn = 0;
      this.sortedColumn = sortedColumn;
   }

   public void setComparator(Comparator comparator)
   {
      this.comparator = comparator;
   }

   public void setKeepHeader(boolean keepHeader)
   {
      this.keepHeader = keepHeader;
   }

   public int getSortedColumn()
   {
      return sortedColumn;
   }

   public Comparator getComparator()
   {
      return comparator;
   }

   public boolean isKeepHeader()
   {
      return keepHeader;
   }

   private int sortedColumn;
   private Comparator comparator;
   private boolean keepHeader;

   private class LineComparator implements Comparator
   {
      public boolean equals(Object obj)
      {
         return obj instanceof LineComparator;
      }

      public int compare(Object o1, Object o2)
      {
         CSVLine r1 = (CSVLine) o1;
         CSVLine r2 = (CSVLine) o2;
         // With keepHeader, a line numbered 0 or 1 sorts ahead of any other line; r1 is checked
         // first, so when both are header lines r1 is placed first.
         if (keepHeader)
         {
            if ((r1 != null) && (r1.getLineNumber() < 2))
               return -1;
            if ((r2 != null) && (r2.getLineNumber() < 2))
               return 1;
         }
         Object v1 = r1 == null ? null : r1.getValue(sortedColumn);
         Object v2 = r2 == null ? null : r2.getValue(sortedColumn);
         // A null value sorts before any non-null one. If no comparator is set and the two values
         // are not both Comparable, they count as equal, and because Collections.sort is stable
         // such lines keep the order they were read in.
         if (v1 == null && v2 == null)
            return 0;
         if (v1 != null && v2 == null)
            return 1;
         if (v1 == null && v2 != null)
            return -1;
         if (comparator != null)
            return comparator.compare(v1, v2);

         return ((v1 instanceof Comparable) && (v2 instanceof Comparable)) ?
             ((Comparable)v1).compareTo(v2) : 0;
      }
   }
}
