package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVWriter;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;

/**
 * Every field is written inside stringQuote, and each stringQuote or singleQuote in the value is
 * preceded by singleQuote. With defaults, a"b is written as "a\"b" and a\b as "a\\b".
 */
public class QuotedCSVWriter extends CSVHandler implements CSVWriter {

    /** The output stream, where the csv content gets written to. */
    private BufferedWriter csvOutput;

    /** The delimiter used to separate the fields. */
    private int delim;

    /** 
     * the string quote used to indicate a beginning/end of a string.
     */
    private int stringQuote;
	
    /**
     * the escape character to escape a string quote within a string
     */
    private int singleQuote;
    
	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * public constructor
	 * @param csvOutput the underlying text writer
	 * @param delim the delimiter character
     */
    public QuotedCSVWriter(Writer csvOutput, char delim, 
    		char stringQuote, char singleQuote) {
    	init(csvOutput, delim,  stringQuote, singleQuote);
    }
    
    /**
     * creates a writer using the default delimiter and quoting characters
     * @param csvOutput
     */
    QuotedCSVWriter(Writer csvOutput) {
    	// The argument order is delimiter, string quote, escape, the reverse of the reader's
    	// escape-then-quote order.
    	init(csvOutput, ';', '"', '\\');
    }

    /**
     * writes the passed array as a CSV line
     * @param line
     */
    public void write(Object[] line) throws Exception {
        // A null or empty array writes nothing, not even a line break.
        if(line == null || line.length<1)
            return; // nothing to write

        StringBuffer buf = new StringBuffer();
        // Writing the first field outside the loop puts delimiters only between fields: 3 fields,
        // 2 delimiters.
        write(buf, line[0]);
        
        for (int i = 1; i < line.length; i++) {
            append(buf,delim);
            write(buf,line[i]);
        }
        // Lines always end in '\n', whatever the platform.
        append(buf,'\n');
        // The text stays in the BufferedWriter until it is flushed or closed.
        csvOutput.write(buf.toString());
    }

    /** 
     * closes the associated output stream
     */
    public void close() throws Exception {
       	if(csvOutput!=null)
    		csvOutput.close();
    }
    
    /**
     * inits this QuotedCSVWriter with the passed parameters
     * @param csvOutput
	 * @param delim the delimiter character
     */
    void init(Writer csvOutput, char delim, char stringQuote, char singleQuote) {
        // Checked before closing, so a null argument leaves the previous stream open and in use.
        if(csvOutput==null)
            throw new NullPointerException(
                "csv output stream is null");
    	try {
	    	close();
    	} catch(Exception e) {
    		// we just hope that the stream is closed soon
    	}
        this.csvOutput = csvOutput instanceof BufferedWriter?
            (BufferedWriter)csvOutput: new BufferedWriter(csvOutput);
        this.delim = delim;
        this.stringQuote = stringQuote;
        this.singleQuote = singleQuote;
    }
    
    /**
     * writes a CSV record as a quoted field into the passed buffer
     * @param buf a string buffer to store the formatted result in
     * @param r the record to write
     */
    void write(StringBuffer buf, Object r) throws IOException {
        // null is written as "", the same as an empty string.
        String record = r==null? "": r.toString();
        
        append(buf,stringQuote); // the starting string quote
    	StringReader rdr = new StringReader(record);
    	int c = -1;
    	
    	while((c = rdr.read())!=-1) {
    		if(c==stringQuote || c==singleQuote) append(buf,singleQuote);// escape quote and escape chars
        	append(buf,c);
    	} // EOF while
    	append(buf,stringQuote); // closing quote
    }
}
