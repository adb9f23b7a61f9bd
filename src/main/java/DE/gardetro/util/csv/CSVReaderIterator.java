/*
 * Adapts a CSVReader to Iterator and Iterable, turning checked read exceptions into
 * RuntimeException.
 */
package DE.gardetro.util.csv;

import java.util.Iterator;

public class CSVReaderIterator implements Iterator<Object[]>, Iterable<Object[]>{

    public CSVReaderIterator(CSVReader csvReader) {
        this.csvReader = csvReader;
    }

    public boolean hasNext() {
        try {
            return csvReader.hasMoreLines();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Object[] next() {
        try {
            return csvReader.nextLine();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void remove() {
       throw new UnsupportedOperationException();
    }

    /**
     * Returns itself, so iteration is single-pass: a second for-each loop continues where the
     * first stopped instead of restarting.
     */
    public Iterator<Object[]> iterator() {
        return this;
    }

    private CSVReader csvReader;
    public static final String RCS_REVISION = "$Revision: 510879 $";
}
