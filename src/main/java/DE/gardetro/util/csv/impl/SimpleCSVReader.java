package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

/**
 * Performs parsing of CSV-files.
 * This CSV parser is very simple and only allows delimiter-separated columns
 * without quoting. Extended CSV files are not supported.
 * 
 */
class SimpleCSVReader implements CSVReader
{
	/** The reader to read the CSV-file */
	private BufferedReader reader;

	/** The cell delimiter of the CSV-file. Default is comma (',') */
	private char delimiter = ',';
	
	/** Keeps track of the current line number */
	private int lineIndex = -1;
	
	/** The content of the current line */
	private List currentLine;

	public static final String RCS_REVISION = "$Revision: 260272 $";
	


	/**
	 * Creates a CSV parser for the specified CSV-file
	 */
	public SimpleCSVReader(String csvFile) throws IOException
	{
		this(new BufferedInputStream(new FileInputStream(csvFile)));
	}
	
	/**
	 * Creates a CSV parser for the specified CSV-stream
	 */
	public SimpleCSVReader(InputStream csvStream)
	{
		if(csvStream == null)
			throw new IllegalArgumentException("csvStream must not be NULL.");

		// InputStreamReader without a charset decodes with the platform default charset.
		this.reader = new BufferedReader(new InputStreamReader(csvStream));
	}
	
	/**
	 * Creates a CSV parser for the specified CSV-stream
	 * 
	 * @param reader	the CSV-stream
	 */
	public SimpleCSVReader(Reader reader)
	{
		if(reader == null)
			throw new IllegalArgumentException("reader must not be NULL.");

		this.reader = new BufferedReader(reader);
	}
	
	/**
	 * Creates a CSV parser for the specified CSV-stream
	 * 
	 * @param reader	the CSV-stream
	 * @param bufferSize	the buffer-size used to read data from the stream
	 */
	public SimpleCSVReader(Reader reader, int bufferSize)
	{
		if(reader == null)
			throw new IllegalArgumentException("reader must not be NULL.");

		this.reader = new BufferedReader(reader, bufferSize);
	}
	
	/**
	 * Returns the column delimiter (e.g. ',')
	 */
	public char getDelimiter()
	{ return delimiter; }
	
	/**
	 * Defines the column delimiter (e.g. ',')
	 */
	public void setDelimiter(char delimiter)
	{ this.delimiter = delimiter; }

	/**
	 * Closes the underlying stream
	 */
	public void close() throws IOException
	{ reader.close(); }

	/**
	 * Checks whether this parser contains another valid row
	 */
	public boolean hasMoreLines() throws IOException
	{
		// Synchronized so that checking and filling the one buffered line happens as one step.
		synchronized(this)
		{
			// Read the next line, if no current line is buffered
			if(currentLine == null)
				readNextLine();

			return (currentLine != null);
		} 
	}

	/**
	 * Returns the next valid row from the CSV-file as an array.
	 * If no more records are available, <code>null</code> is returned.
	 */
	public Object[] nextLine() throws IOException
	{
		synchronized(this)
		{
			// Read the next line, if no current line is buffered
			if(currentLine == null)
				readNextLine();

			// The buffered line is handed out once and then cleared, so the next call reads a new
			// line; at end of data null is returned.
			List line = currentLine;

			// Mark current line as consumed so we can read the next line later!
			currentLine = null;
			
			return line==null ? null : line.toArray();
		}
	}
	
	/**
	 * Returns the current line index (i.e. row index) of the CSV-file
	 * Please note that the first line has the index 1.
	 */
	public int getLineNumber()
	{ return lineIndex + 1; }
	

	/**
	 * Reads the next CSV line from the underlying stream
	 */
	private void readNextLine() throws IOException
	{
		String line = reader.readLine();
		// Counts every physical line, including skipped blank ones, so line numbers match the
		// file. The end of data (readLine() returning null) is not counted.
		if(line != null) ++lineIndex;
		
		// Skip empty lines
		while(line != null && line.trim().length() == 0)
		{
			// Lines holding only whitespace are skipped.
			line = reader.readLine();
			if(line != null) ++lineIndex;
		}
		
		// Line read?
		if(line == null || line.trim().length() == 0)
		{
			// When only blank lines remain, no row is produced.
			currentLine = null;
			return;
		}
		
		// Parse line
		parseLine(line);
	}

	/**
	 * Parses the given line and stores its columns in the member-field
	 * <code>currentLine</code>.
	 */
	private void parseLine(String line) throws IOException
	{
		this.currentLine = new LinkedList();

		// There is no quoting: every delimiter splits, and whitespace around the line, other than
		// the delimiter, is dropped.
		line = QuotedCSVReader.trimKeepingDelimiter(line, delimiter);
		
		// A blank line leaves an empty list rather than null.
		if(line.length() == 0) return;
		
		int idx = 0;
    	StringBuffer buffer = new StringBuffer();
		
    	// Parse the current line
    	while(idx < line.length())
    	{
    		char c = line.charAt(idx++);
    		
    		// Field-Ending?
    		if(c == delimiter)
    		{
				// n delimiters give n+1 fields: a,,b gives a, "" and b.
				currentLine.add(buffer.toString());
				buffer = new StringBuffer();
    		}

    		// Append character to current field
    		else
    		{
    			buffer.append(c);
    		}
    	}
    	
		// End of Line-Append line to list.
		currentLine.add(buffer.toString());
	}
}
