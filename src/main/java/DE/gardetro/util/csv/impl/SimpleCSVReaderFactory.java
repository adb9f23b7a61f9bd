/*
 * Wraps the given Reader in a SimpleCSVReader, which splits each line on every delimiter and does
 * no quoting.
 */
package DE.gardetro.util.csv.impl;

import DE.gardetro.util.csv.CSVReader;
import DE.gardetro.util.csv.CSVReaderFactory;

import java.io.Reader;

/**
 * factory for SimpleCSVReaders
 */
public class SimpleCSVReaderFactory extends CSVReaderFactory {

	public static final String RCS_REVISION = "$Revision: 200631 $";
	
	public CSVReader createReader(Reader csvStream, char delimiter) {
		SimpleCSVReader simpleReader = new SimpleCSVReader(csvStream);
		// The constructor leaves the comma as the delimiter, so the passed delimiter replaces it
		// here before any line is read.
		simpleReader.setDelimiter(delimiter);
		return simpleReader;
	}

}
