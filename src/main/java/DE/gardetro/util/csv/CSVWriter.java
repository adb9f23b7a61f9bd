/*
 * Sink that writes CSV rows one at a time until closed.
 */
package DE.gardetro.util.csv;

public interface CSVWriter {
	public void write(Object[] row)throws Exception;
	public void close() throws Exception;
	public static final String RCS_REVISION = "$Revision: 200631 $";
}
