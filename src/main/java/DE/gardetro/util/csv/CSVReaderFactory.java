/*
 * Abstract factory for CSVReader instances: the static instance methods pick a concrete factory by
 * class name through a CSVReaderType, load it by reflection and call its no-argument constructor,
 * wrapping any failure in a RuntimeException. The createReader overloads narrow a file name,
 * stream or reader down to the one abstract method, filling in the semicolon delimiter and the
 * ISO-8859-1 encoding where they are not given.
 */
package DE.gardetro.util.csv;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Diese Factory dient zum erzeugen eines CSVReaders. Folgender Aufruf kann zur Auswahl der richtigen Implementierung
 * des Factories verwendet werden:
 * <blockquote><code>
 * 	CSVReaderFactory readerFactory = CSVReaderFactory.instance();
 * 	// oder:
 * 	CSVReaderFactory readerFactory = CSVReaderFactory.instance(CSVReaderFactory.SIMPLE);
 * 	// oder:
 * 	CSVReaderFactory readerFactory = CSVReaderFactory.instance(CSVReaderFactory.RFC4180);
 * </code></blockquote>
 */

public abstract class CSVReaderFactory {

	/**
	 * Each type only names the concrete factory class to load; that class must be on the class
	 * path with an accessible no-argument constructor, or instance fails.
	 */
	public static final CSVReaderType SIMPLE = new CSVReaderType() {
		public String getClassName() {
			return "DE.gardetro.util.csv.impl.SimpleCSVReaderFactory";
		}
	};
	public static final CSVReaderType STRICT = new CSVReaderType() {
		public String getClassName() {
			return "DE.gardetro.util.csv.impl.QuotedCSVReaderFactory";
		}
	};
	public static final CSVReaderType RFC4180 = new CSVReaderType() {
		public String getClassName() {
			return "DE.gardetro.util.csv.impl.RFC4180CSVReaderFactory";
		}
	};
	public static final char DEFAULT_DELIMITER = ';';
	public static final String DEFAULT_ENCODING = "iso-8859-1";
	
	protected CSVReaderFactory(){
	}
	
	/**
	 * Without a type the SIMPLE factory is chosen.
	 */
	public static CSVReaderFactory instance(){
		return instance(SIMPLE);
	}
	
	public static CSVReaderFactory instance(CSVReaderType type){
		try {
			return instance(Class.forName(type.getClassName()));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("problems while looking for factory class",e);
		}
	}
	
	public static CSVReaderFactory instance(Class factory){
		try {
			return (CSVReaderFactory)factory.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException("can't create an instance of factory with default constructor",e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("the access is forbidden to default constructor",e);
		}
	}
	
	public final CSVReader createReader(String csvFile,char delimiter) throws FileNotFoundException{
		return createReader(csvFile,delimiter,DEFAULT_ENCODING);
	}
	
	/**
	 * If the encoding is rejected, the inner overload throws IllegalArgumentException; the file
	 * stream opened here is then closed before rethrowing, so no file handle stays open. On
	 * success the stream is passed on and not closed here.
	 */
	public final CSVReader createReader(String csvFile,char delimiter,String encoding) throws FileNotFoundException{		
		FileInputStream in = new FileInputStream(csvFile);
		try {
			return createReader(new BufferedInputStream(in),delimiter,encoding);
		} catch (IllegalArgumentException e) {
			try {
				in.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
	}
	/**
	 * Baue einen Reader der aus diesem Stream Daten liest
	 * @param csvStream Datenstrom
	 * @param delimiter  Spalten-Trennzeichen
	 * @param encoding Encoding in dem die Daten vorliegen
	 * @return CSVReader
	 */
	public final CSVReader createReader(InputStream csvStream,char delimiter,String encoding) {
		// InputStreamReader checks the encoding name at once, so an unknown name surfaces here as
		// IllegalArgumentException rather than on the first read.
		try {
			return createReader(new InputStreamReader(csvStream, encoding), delimiter);
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalArgumentException("Encoding " + encoding + " not supported by underlaying VM", ex);
		}
	}
	
	public final CSVReader createReader(Reader csvStream){
		return createReader(csvStream,DEFAULT_DELIMITER);
	}	
	
	public abstract CSVReader createReader(Reader csvStream,char delimiter);
	
	public static interface CSVReaderType{
		public String getClassName();
	}
	
	public static final String RCS_REVISION = "$Revision: 200822 $";
}
