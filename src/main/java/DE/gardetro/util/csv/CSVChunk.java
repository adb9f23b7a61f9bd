/*
 * Holds a list of rows, each paired with the source line number it came from, plus an identifier
 * and a fixed flag; package code resets it with init, fills it with addLine and marks it with fix.
 */
package DE.gardetro.util.csv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CSVChunk {
	CSVChunk(){
	}
	public List getLines(){
		return Collections.unmodifiableList(rows);
	}
    public int size(){
        return rows.size();
    }
	public Object[] getLine(int index){
		return (Object[])rows.get(index);
	}
	public int getLineNumber(int index){
		if (index < 0 || index >= rows.size()) throw new IndexOutOfBoundsException();
		return lineNumbers[index];
	}
	/**
	 * lineNumbers grows by doubling in step with rows: the 17th row doubles 16 slots to 32, copies
	 * the old numbers, then stores its number at index 16.
	 */
	void addLine(int lineNumber,Object[] row){
		rows.add(row);
		if (rows.size() > lineNumbers.length){
			int[] newArray = new int[lineNumbers.length<<1];
			System.arraycopy(lineNumbers,0,newArray,0,lineNumbers.length);
			lineNumbers = newArray;
		}
		lineNumbers[rows.size()-1] = lineNumber;
	}
	void init(Object identifier){
		this.identifier = identifier;
		rows.clear();
		fixed = false;
	}
	boolean isFixed(){
		return fixed;
	}
	void fix(){
		fixed = true;
	}
	public Object getIdentifier(){
		return identifier;
	}
	public int getFirstLineNumber(){
		return rows.isEmpty() ? -1 : lineNumbers[0];
	}
	private Object identifier;
	private List rows = new ArrayList();
	private int[] lineNumbers = new int[16];
	private boolean fixed = true;
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
