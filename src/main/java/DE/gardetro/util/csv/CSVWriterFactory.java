/*
 * Abstract factory for CSVWriter instances, chosen by class name through CSVWriterType and created
 * by reflection with the no-argument constructor. Unlike the reader factory, its instance methods
 * pass the reflection exceptions on to the caller. The createWriter overloads wrap a file name or
 * stream in a buffered writer and end in the one abstract method, using the semicolon delimiter by
 * default.
 */
package DE.gardetro.util.csv;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

public abstract class CSVWriterFactory {
	
	public static class CSVWriterType{
		public CSVWriterType(String clazzName){
			this.clazzName = clazzName;
		}
		public String getClassName(){
			return clazzName;
		}
		private String clazzName = null;
	}
	
	public static final CSVWriterType DEFAULT_WRITER = new CSVWriterType("DE.gardetro.util.csv.impl.QuotedCSVWriterFactory");
	public static final CSVWriterType RFC4180 = new CSVWriterType("DE.gardetro.util.csv.impl.RFC4180CSVWriterFactory");
	public static final char DEFAULT_DELIMITER = ';';
	
	protected CSVWriterFactory(){
	}
	
	/**
	 * Defaults to the quoted writer factory named by DEFAULT_WRITER.
	 */
	public static CSVWriterFactory instance()
		throws InstantiationException,IllegalAccessException,ClassNotFoundException{
		return instance(DEFAULT_WRITER);
	}
	
	public static CSVWriterFactory instance(CSVWriterType type)
		throws InstantiationException,IllegalAccessException,ClassNotFoundException{
		return instance(Class.forName(type.getClassName()));
	}
	
	public static CSVWriterFactory instance(Class clazz)
		throws InstantiationException,IllegalAccessException{
		return (CSVWriterFactory)clazz.newInstance();
	}
	
	public final CSVWriter createWriter(String csvFile) throws FileNotFoundException{
		return createWriter(csvFile,DEFAULT_DELIMITER);
	}
	
	/**
	 * The FileOutputStream opened here is handed on and not closed here.
	 */
	public final CSVWriter createWriter(String csvFile,char delim) throws FileNotFoundException{
		return createWriter(new FileOutputStream(csvFile),delim);
	}

	public final CSVWriter createWriter(OutputStream csvStream,char delim){
		// Uses the reader factory's default encoding, ISO-8859-1, so files written without an
		// encoding match the reader defaults; Charset.forName avoids the checked
		// UnsupportedEncodingException that the named-encoding overload declares.
		return createWriter(new BufferedWriter(new OutputStreamWriter(csvStream,Charset.forName(CSVReaderFactory.DEFAULT_ENCODING))),delim);
	}

	public final CSVWriter createWriter(OutputStream csvStream,char delim,String encoding) throws UnsupportedEncodingException {
		return createWriter(new BufferedWriter(new OutputStreamWriter(csvStream,encoding)),delim);
	}

	public final CSVWriter createWriter(Writer csvWriter){
		return createWriter(csvWriter,DEFAULT_DELIMITER);
	}	
	
	public abstract CSVWriter createWriter(Writer csvWriter,char delim);
	
	public static final String RCS_REVISION = "$Revision: 375773 $";
}
