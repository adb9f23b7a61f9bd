/*
 * Pairs a line number with either the row values or the CSVException that reading that row raised.
 */
package DE.gardetro.util.csv;

class CSVLine {
	
	public CSVLine(int lineNumber, Object[] line) {
		this.lineNumber = lineNumber;
		this.line = line;
	}
	public CSVLine(int lineNumber,CSVException e) {
		this.lineNumber = lineNumber;
		this.exception = e;
	}

	/**
	 * Reads the next row; a CSVException is kept instead of thrown and leaves line null, while any
	 * other exception propagates. The line number is taken after the read.
	 */
	public CSVLine(CSVReader reader) throws Exception {
		try{
			line = reader.nextLine();
			lineNumber = reader.getLineNumber();
		} catch (CSVException e ){
			exception = e;
			lineNumber = reader.getLineNumber();
		}
	}
	
	protected Object getValue(int column){
		return line!=null && line.length>column ? line[column] : null;
	}

	public int getLineNumber(){
		return lineNumber;
	}
	
	public Object[] getLine(){
		return line;
	}
	
	public boolean hasCSVException(){
		return exception!=null;
	}
	
	public CSVException getCSVException(){
		return exception;
	}
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
	private int lineNumber;
	private Object[] line;
	private CSVException exception;
}
