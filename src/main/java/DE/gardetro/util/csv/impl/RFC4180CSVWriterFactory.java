package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVWriter;
import DE.gardetro.util.csv.CSVWriterFactory;

import java.io.Writer;

/**
 * factory for CSV writers that conform to RFC4180
 */
public class RFC4180CSVWriterFactory extends CSVWriterFactory {

    public final static char DEFAULT_DOUBLE_QUOTING_CHAR = '"';

    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * @see DE.gardetro.util.csv.CSVWriterFactory#createWriter(java.io.Writer, char)
     */
    public CSVWriter createWriter(Writer csvWriter, char delim) {
        // Uses '"' as the quote character.
        return createWriter(
                csvWriter, delim, DEFAULT_DOUBLE_QUOTING_CHAR);
    }

    /**
     * creates a CSVWriter that uses the passed quote char
     * @param csvWriter the stream to write all output to
     * @param delim the delimiter char
     * @param stringQuote the char that should be used to escape strings
     * @return the created CSVWriter
     */
    public CSVWriter createWriter(Writer csvWriter, char delim,
            char stringQuote) {
        // Each call creates an independent writer; a null writer raises NullPointerException.
        return new RFC4180CSVWriter(csvWriter, delim, stringQuote);
    }
}
