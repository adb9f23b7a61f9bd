package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;
import DE.gardetro.util.csv.CSVReaderFactory;

import java.io.Reader;

/**
 * factory for CSV readers that use single and double quoting characters
 */
public class QuotedCSVReaderFactory extends CSVReaderFactory{

	/**
	 * the default single quoting character
	 */
	public final static char DEFAULT_SINGLE_QUOTING_CHAR =
		'\\';
	/**
	 * the default double quoting character
	 */
	public final static char DEFAULT_DOUBLE_QUOTING_CHAR = '"';
	public static final String RCS_REVISION = "$Revision: 200822 $";


	/**
	 * @see DE.gardetro.util.csv.CSVReaderFactory#createReader(java.io.Reader, char)
	 */
	public CSVReader createReader(Reader csvStream, char delimiter) {
		// Backslash as escape and '"' as quote, the same characters the package-private reader
		// uses by default.
		return createReader(csvStream, delimiter,
	    		DEFAULT_SINGLE_QUOTING_CHAR, DEFAULT_DOUBLE_QUOTING_CHAR);
	}

	/**
	 * creates a new QuotedCSVReader that use the given single and double quoting
	 * characters
     * @param singleQuote the character used for single quoting
     * @param doubleQuote the character used for double quoting
	 */
	public CSVReader createReader(Reader csvStream, char delimiter,
			char singleQuote, char doubleQuote) {
		// Each call creates an independent reader; a null stream raises NullPointerException in
		// init.
		return new QuotedCSVReader(
			csvStream, delimiter,singleQuote, doubleQuote);
	}
}
