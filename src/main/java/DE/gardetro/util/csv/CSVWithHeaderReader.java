package DE.gardetro.util.csv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Diese Klasse liest Spaltenbeschriftungen aus der ersten Zeile einer CSV ein und liefert Spaltenindizes sowie
 * - auf Wunsch - befüllte Zeilen-Maps zurück. <br/><br/>
 * <b>ACHTUNG:</b> Die Kopfzeile wird bei der Instantiierung gelesen; ein Zurücksetzen auf die Kopfzeile findet
 * NICHT statt.
 */

public class CSVWithHeaderReader extends FilterCSVReader {

	public CSVWithHeaderReader (CSVReader csv) throws Exception {
		super(csv);
		readHeader();
	}

    /**
     * @return a Map which holds propertynames for the values or an empty Map
     *         if there are no more lines.
     * @throws Exception
     * @throws IllegalColumnCountException
     * @throws IllegalFieldException
     */
    public synchronized Map nextLineAsMap()
            throws Exception, IllegalColumnCountException, IllegalFieldException {
        if (!hasMoreLines()) {
            return Collections.EMPTY_MAP;
        } else {
            return toMap(super.nextLine());
        }
    }

	public Map toMap(Object[] line) {
		int columns = Math.min(line.length,nameIndex.length);
		Map m = new HashMap(line.length);
		for (int i=0;i< columns ;i++) {
			m.put(getColumnName(i),line[i]);
		}
		//wir wollen keine null keys
		m.remove(null);
		return Collections.unmodifiableMap(m);
	}
	
	public String normalizedColumnName(String name) {
		if (name == null) {
			return null;
		} else {
			name = name.trim();
			return capitalizedColumnNames ? name.toUpperCase() :  name;
		}
	}
	
	public Object getValue(Map line, String columnName) {
		return line == null ? null : line.get(normalizedColumnName(columnName));
	}
	
	public Object getValue(Object[] line, String columnName) {
		int idx = getIndexOfColumnName(columnName);
		if (idx >= 0 && idx < line.length){
			return line[idx];
		} else {
			return null;
		}
	}

	private void readHeader() throws Exception{
		name2index = new HashMap();
		if (!hasMoreLines()){
			nameIndex = new String[0];
			return;
		}
		Object[] header = nextLine();
		nameIndex = new String[header.length];
		for (int i=0;i< header.length ;i++) {
			String colName = normalizedColumnName(header[i].toString().trim());
			nameIndex[i] = colName;
			name2index.put(colName,new Integer(i));
		}
	}

	public boolean hasColumn(String columnName) {
		return name2index.containsKey(normalizedColumnName(columnName));
	}

	public String[] getMissingColumns(String[] columnNames) {
		ArrayList missing = new ArrayList(columnNames.length);
		for (int i=0;i<columnNames.length;i++) {
			if (!hasColumn(columnNames[i])) {
				missing.add(columnNames[i]);
			}
		}
		return (String[])missing.toArray(new String[missing.size()]);
	}

	public String getColumnName(int column) {
		return  (column >= 0 && column < nameIndex.length) ?
				nameIndex[column] :
				String.valueOf(column);
	}

	public int getIndexOfColumnName(String name) {
		Integer i = (Integer)name2index.get(normalizedColumnName(name));
		return i == null ? -1 : i.intValue();
	}

	public String[] getColumnNames(){
		return nameIndex;
	}

    private boolean capitalizedColumnNames = true;

	private String[] nameIndex;

	private Map name2index;

	public static final String RCS_REVISION = "$Revision: 260272 $";
}
