package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVWriter;

import java.io.BufferedWriter;
import java.io.Writer;

/**
 * Fields are quoted only when needed, and quotes inside a value are doubled.
 */
public class RFC4180CSVWriter extends CSVHandler implements CSVWriter {

    /** The output stream, where the csv content gets written to. */
    private BufferedWriter csvOutput;

    /** The delimiter used to separate the fields. */
    private char delim;

    /**
     * the string quote used to indicate a beginning/end of a string
     */
    private String stringQuote;

    public static final String RCS_REVISION = "$Revision: 260272 $";
    

    /**
     * public constructor
     *
     * @param csvOutput the underlying text writer
     * @param delim the delimiter character
     */
    public RFC4180CSVWriter(Writer csvOutput, char delim, char stringQuote) {
        init(csvOutput, delim,  stringQuote);
    }

    /**
     * creates a writer using the default delimiter and quoting character
     *
     * @param csvOutput
     */
    RFC4180CSVWriter(Writer csvOutput) {
        // Defaults to ';' as delimiter and '"' as quote.
        init(csvOutput, ';', '"');
    }

    /**
     * writes the passed array as a CSV line
     *
     * @param line
     */
    public void write(Object[] line) throws Exception {
        // A null or empty array writes nothing, not even a line break.
        if(line == null || line.length < 1)
            return; // nothing to write

        StringBuffer buf = new StringBuffer();
        buf.append(formatStringToField(line[0]));

        // Delimiters go only between fields: 3 fields, 2 delimiters.
        for(int j = 1; j < line.length; j++) {
            buf.append(delim);
            buf.append(formatStringToField(line[j]));
        }
        // Lines always end in '\n', whatever the platform.
        buf.append('\n');
        csvOutput.write(buf.toString());
    }

    
    /**
     * formats the passed record to a CSV field.
     * 
     * @param record the record the formate
     * @return the formatted record (== one CSV field)
     */
    private String formatStringToField(Object record) {
        String field;
        field = record == null? "": record.toString();
        // Doubling comes first, so a field containing a quote is always wrapped below. With '"',
        // a"b becomes "a""b".
        field = field.replace(stringQuote, stringQuote + stringQuote);
        // Only values with a line break, quote or delimiter are wrapped: abc stays abc, a;b
        // becomes "a;b". null becomes an unquoted empty field.
        if(field.indexOf("\n") != -1 || field.indexOf("\r") != -1 || field.indexOf(stringQuote) != -1
                || field.indexOf(delim) != -1) {
            field = stringQuote + field + stringQuote;
        }
        return field;
    }

    /**
     * closes the associated output stream
     */
    public void close() throws Exception {
        if(csvOutput != null)
            csvOutput.close();
    }

    /**
     * inits this RFC4180CSVWriter with the passed parameters
     *
     * @param csvOutput the underlying stream we write to
     * @param delim the delimiter character
     */
    private void init(Writer csvOutput, char delim, char stringQuote) {
        // Checked before closing, so a null argument leaves the previous stream open and in use.
        if(csvOutput == null)
            throw new NullPointerException(
                    "csv output stream is null");
        try {
            // A close failure on the previous stream is ignored.
            close();
        } catch(Exception e) {
            // TODO: log
            // we just hope that the stream is closed soon
        }
        this.csvOutput = csvOutput instanceof BufferedWriter?
                (BufferedWriter) csvOutput: new BufferedWriter(csvOutput);
        this.delim = delim;
        // Kept as a String because formatStringToField uses it in replaceAll and in concatenation.
        this.stringQuote = String.valueOf(stringQuote);
    }
}
