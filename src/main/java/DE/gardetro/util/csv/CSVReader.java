/*
 * Row-by-row source of CSV values with the current line number, closed when done.
 */
package DE.gardetro.util.csv;

public interface CSVReader{
	public boolean hasMoreLines() throws Exception;
	public Object[] nextLine() throws Exception;
	public int getLineNumber();
	public void close() throws Exception;
 	public static final String RCS_REVISION = "$Revision: 200631 $";
}
