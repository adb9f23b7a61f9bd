package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVWriter;
import DE.gardetro.util.csv.CSVWriterFactory;

import java.io.Writer;

/**
 * factory for CSV writers that use a single quote for escaping and a
 * double quote for indicated strings
 */
public class QuotedCSVWriterFactory extends CSVWriterFactory {
	
	/**
	 * Same quote and escape characters as the QuotedCSVReaderFactory defaults.
	 */
	public final static char DEFAULT_STRING_QUOTE = '"';
	public final static char DEFAULT_SINGLE_QUOTE = '\\';
	
	public static final String RCS_REVISION = "$Revision: 200822 $";

	/**
	 * @see DE.gardetro.util.csv.CSVWriterFactory#createWriter(java.io.Writer, char)
	 */
	public CSVWriter createWriter(Writer csvWriter, char delim) {
		// Uses the default string quote and escape character.
		return createWriter(
				csvWriter, delim, DEFAULT_STRING_QUOTE, DEFAULT_SINGLE_QUOTE);
	}

	/**
	 * creates a CSVWriter that uses the passed string quote and escape quote chars
	 * @param csvWriter
	 * @param delim the delimiter character
     * @param stringQuote the character for string quotations
     * @param singleQuote the character used for escaping
	 * @return the created CSVWriter
	 */
	public CSVWriter createWriter(Writer csvWriter, char delim,	char stringQuote,
			char singleQuote) {
		// Note the order here: string quote first, then escape, the opposite of
		// QuotedCSVReaderFactory.
		return new QuotedCSVWriter(csvWriter, delim, stringQuote, singleQuote);
	}
}
