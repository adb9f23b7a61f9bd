package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;
import DE.gardetro.util.csv.CSVReaderFactory;

import java.io.Reader;

/**
 * factory for CSV readers that use double quoting for escaping
 * Conforms to RFC4180
 */
public class RFC4180CSVReaderFactory extends CSVReaderFactory{

    /**
     * the default double quoting character
     */
    public final static char DEFAULT_DOUBLE_QUOTING_CHAR = '"';

    public static final String RCS_REVISION = "$Revision: 200822 $";


    /**
     * @see DE.gardetro.util.csv.CSVReaderFactory#createReader(java.io.Reader, char)
     */
    public CSVReader createReader(Reader csvStream, char delimiter) {
        // Uses '"' as the quote character.
        return createReader(csvStream, delimiter, DEFAULT_DOUBLE_QUOTING_CHAR);
    }

    /**
     * creates a new RFC4180CSVReader that uses the given double quoting
     * character
     * @param csvStream the stream to read the input from
     * @param delimiter the delimiter character
     * @param doubleQuote the character used for double quoting
     */
    public CSVReader createReader(Reader csvStream, char delimiter,
            char doubleQuote) {
        // Each call creates an independent reader; a null stream raises NullPointerException in
        // init.
        CSVReader result = new RFC4180CSVReader(
                csvStream, delimiter, doubleQuote);
        return result;
    }
}
