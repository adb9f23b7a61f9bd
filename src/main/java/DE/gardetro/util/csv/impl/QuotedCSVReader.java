package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;

/**
 * CSVReader that parses a CSV stream with escape and quoting characters
 * A single backslash \\ is used for escaping - using this reader you CANNOT have
 * escaped values that span several lines 
 */
public class QuotedCSVReader extends CSVHandler implements CSVReader {

	/**
	 * The underlying buffered CSV stream
	 */
	private BufferedReader csv;
	
    /**
     * The current delimiter used during the parsing
     */
    private char delimiterChar;  

	/**
     *  The current line number in the parsing (used for warning/error messages)
     */
    private int lineNumber;  

    /**
     * The current line 
     */
    private String currentLine;
    
    /**
     * the single quoting character
     */
    private char singleQuotingChar;
    
    /**
     * the double quoting character
     */
    private char doubleQuotingChar;
    
	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
     * Public constructor
	 * @param csvStream the input stream to the CSV
	 * @param delimiter the delimiter character
     * @param singleQuote the character used for single quoting
     * @param doubleQuote the character used for double quoting
	 */
    public QuotedCSVReader(Reader csvStream, char delimiter,
    		char singleQuote, char doubleQuote) {
		init(csvStream, delimiter, singleQuote, doubleQuote);
	}

    /**
     * for package-access and tests. An empty QuotedCSVReader
     */
    QuotedCSVReader() {
        // Same escape and quote defaults as QuotedCSVReaderFactory, with ';' as delimiter.
        init(new StringReader(""), ';', '\\', '"');
    }
    
    /**
     * Inits this CSVReader
	 * @param csvStream the input stream to the CSV
	 * @param delimiter the delimiter character
     * @param singleQuote the character used for single quoting
     * @param doubleQuote the character used for double quoting
     */
    void init(Reader csvStream, char delimiter,
    		char singleQuote, char doubleQuote) {
    	// Re-initialising releases the previous stream first; on first construction csv is still
    	// null, so nothing is closed. A close failure is only printed.
    	try {
	    	close();
    	} catch(Exception e) {
    		new RuntimeException(
    				"exception while closing old stream", e).printStackTrace();
    	}
    	if(csvStream == null)
    		throw new NullPointerException("csv stream is empty");
        // An existing BufferedReader is used as is instead of being wrapped again.
        this.csv = csvStream instanceof BufferedReader? 
        		(BufferedReader)csvStream: new BufferedReader(csvStream);
		delimiterChar = delimiter;
		singleQuotingChar = singleQuote;
		doubleQuotingChar = doubleQuote;
		
		// Starts at -1 so getLineNumber() gives 1 once the first line has been read.
		lineNumber = -1;
        currentLine = null;
	}

    /**
     * parse the passed line, i.e. convert it into individual records
     * @param line the line to parse
     * @return
     * @throws IOException
     */
	 List parseLine(String line) throws IOException {
     	 // Whitespace around the line, other than the delimiter, is dropped before parsing, so the
     	 // first and last fields lose leading and trailing blanks.
     	 StringReader rdr = new StringReader(trimKeepingDelimiter(line, delimiterChar));

         // temporary variables used during parsing
         int c = -1;
         StringBuffer buf = new StringBuffer("");
     	 
         // current line content will be stored in this list
         List records = new LinkedList();
     	 int recordCount = 0;
     	 
         /*
          * some state information during parsing process
          */
         // for single-quoting
         boolean isQuoted = false;
         // for double-quoting
         boolean isDoubleQuoted = false;
         // Escape and quote characters are dropped from the field text; they keep the delimiter
         // from splitting. With defaults, a\;b;"c;d" gives a;b and c;d.
         while((c = rdr.read())!=-1){
        	 // The character after an escape is always taken literally, so an escaped quote
        	 // neither opens nor closes a quoted section. An escape at line end raises no error.
        	 if (isQuoted) {
          			isQuoted = false; // just append the current char regardless
          		} else if (c == singleQuotingChar) {
          			isQuoted = true;
          			continue;
				} else if(isDoubleQuoted && c ==doubleQuotingChar) {
					isDoubleQuoted = !isDoubleQuoted;
					continue;
				} else if(c == doubleQuotingChar) {
					isDoubleQuoted = !isDoubleQuoted;
					continue;
         		} else if((c ==delimiterChar) && !isDoubleQuoted) {
        			records.add(buf.toString());
        			++recordCount;
            		buf = new StringBuffer();
            		continue;
         		} // EOF else if
         		append(buf,c);
        } // EOF while
        // Lines are parsed one at a time, so a double quote opened on a line must be closed on
        // that line.
        if(isDoubleQuoted) { // we are still in a double quoting
			throw new IllegalArgumentException(
				"error in line" + getLineNumber()+
				": double quoting not closed;\n"+
				"wrong line is: "+line+";\n" +
				"we're in record " + recordCount);
        	
        }
        rdr.close();
           // The last field is always added: n delimiters give n+1 fields, and an empty line gives
           // one empty field.
           records.add(buf.toString());
           return records;
    }
     
	 /**
	  * reads a single line from the underlying BufferedReader
	  */
	 String readLine() throws Exception {
        // At end of stream the stream is closed and currentLine becomes null; later calls give null.
        if(csv==null || (currentLine=csv.readLine())==null) {
        	close();
        	return null;
        }
        ++lineNumber;
        return currentLine;
	 }
    /**
     * @return true if the underlying stream has at least one line left
     */
	public boolean hasMoreLines() throws Exception{
		// Reads one line into currentLine for the next nextLine(), unless a line is already
		// waiting there, so it may be called any number of times.
		return currentLine!=null || readLine()!=null;
	}
	
    /**
     * 
     * @return the next line of the CSV stream as an array
     */
    public  Object[] nextLine() throws Exception{
        try {
        	// Covers callers that call nextLine() without calling hasMoreLines() first.
        	String line= currentLine==null?
        			readLine(): // for 1st call of nextLine()
        				currentLine; 
            // at the end of the stream null is returned
            if(line==null)
            	return null;
            List records = parseLine(line);
            Object[] lineContent = records.toArray();
            return lineContent;
        } finally { // to make sure line is forgotten
        	// Cleared even when parsing throws, so the next call moves on to a new line.
        	currentLine = null;
        }
    }
    
    /**
     * @return the current line number (starting with 1 for first line)
     */
    public int getLineNumber() {
        // Converts the 0-based counter to the 1-based number used in messages.
        return lineNumber+1;
    }
    

    /**
     * closes the associated stream
     */
    public void close() throws Exception{
      	if(csv!=null)
    		csv.close();
      	csv = null;
    }

    /**
     * trims whitespace like String.trim(), but keeps delimiter characters
     */
    static String trimKeepingDelimiter(String line, char delimiterChar) {
        int start = 0;
        int end = line.length();
        while (start < end && line.charAt(start) <= ' ' && line.charAt(start) != delimiterChar)
            start++;
        while (end > start && line.charAt(end - 1) <= ' ' && line.charAt(end - 1) != delimiterChar)
            end--;
        return line.substring(start, end);
    }
}
