/*
 * Holds one cell's line and column position and its value as a string; init fills the fields and
 * can be called again on the same instance.
 */
package DE.gardetro.util.csv;

public class CSVField {
	CSVField() {
	}

	void init(int lineNumber,int columnNumber,Object value){
		this.lineNumber = lineNumber;
		this.columnNumber = columnNumber;
		this.value = value==null ?  null : value.toString() ; 
	}
	
	public String getTrimmedValue(){
		return value==null ? null : value.trim();
	}
	
	/**
	 * A value of only whitespace counts as empty, so "  " gives false.
	 */
	public boolean hasValue(){
		return value!=null && (getTrimmedValue().length()>0);
	}
	
	public String getValue(){
		return value;
	}
	
	public int getLineNumber(){
		return lineNumber;
	}
	
	public int getColumnNumber(){
		return columnNumber;
	}
	private int lineNumber;
	private int columnNumber;
	private String value;
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
