/*
 * Creates, fills, queries and drops one database table whose column types, key columns and sort
 * order come from Konfig entries named after the upper-cased table. createTable must run first: it
 * drops any old table, creates the new one, adds a key constraint and records, for each column,
 * its type, its name and whether its Konfig entry was missing (errorSpalten). fillTable, tableItem
 * and the row iterator rely on that recorded state, and they leave flagged columns out of inserts
 * and result rows. Every statement passes through the SQLTranslator and runs on the database of
 * the context chosen by the komplex name.
 */
package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.ParamNotFoundException;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.MappingProperties;
import DE.gardetro.util.persistence.SQLTranslator;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.DBSException;
import com.objectmatter.bsf.DBSReader;
import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.Variant;

import de.jwam.lang.contract.Contract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TableGenerator
{
    /**
     * Return values of createTable: the table was built, or the column list was empty and nothing
     * happened.
     */
    public static final int CREATE_TABLE_ERRORFREE    =    0;
    public static final int CREATE_TABLE_NOTHING_DONE =    1;

    private Konfig konfig;
    private String tableName;

    //Die folgenden Konstanten geben an, welches entsprechende
    //SQL-Statement gebaut werden soll
    private final int CREATE              =  0;
    private final int DELETE              =  1;
    private final int PRIMARY_KEY         =  2;
    private final int UNIQUE_KEY          =  3;
    private final int SELECT_NO_PARAM     =  4;
    private final int SELECT_PARAM        =  5;
    private final int SELECT_COLUMN_NAME  =  6;
    private final int UPDATE_STATISTICS   =  7;

    //Die folgenden Konstanten geben den Datentyp der Spalte an,
    //die in columnTypes gespeichert werden
    private final int VARCHAR  = 1;
    private final int INTEGER  = 2;
    private final int DATETIME = 3;
    private final int DATE     = 4;

    //Speicherung der Datentypen
    private int[] columnTypes;
    //Spalteneintraege
    private List columnItems;
    //Tabelleneintraege
    private List tableItems;
    //Iterator über die Ergebnisse
    private Iterator itemIterator;
    //die Namen der Spalten
    private String[] columnNames;

    //Fehlerarray
    private boolean[] errorSpalten;

    /**
     * Cached INSERT built by buildInsertStatement; createTable resets it to null so the next
     * fillTable builds placeholders for the new column set.
     */
    private String sqlStatement;
    
    /**
     * Key used by getDb and getContext to fetch the DB context from ContextManager.
     */
    private String _komplex;

    private SQLTranslator sqlTrans;

    /**
     * Both formats are built lazily from Konfig by getTimestampFormat and getDateFormat and then
     * reused for every parse.
     */
    SimpleDateFormat sdfTime;
    SimpleDateFormat sdfDate;

    /**
     * The table name is upper-cased here, so every Konfig key such as NAME.SORT or NAME.COL and
     * every SQL statement uses the upper-case form.
     */
    public TableGenerator(String tableName, Konfig aKonfig, String komplex){
        Contract.requireNotNull(aKonfig, "aKonfig");
        Contract.requireNotNull(tableName, "tableName");
        Contract.requireNotNull(komplex, "komplex");
        this.tableName = tableName.toUpperCase();
        this.konfig = aKonfig;
        _komplex = komplex;
        initialize();
    }

    //######################
    //Tabelle erzeugen
    //
    //Geht anhand der Konfigurationsdaten und der uebergebenen
    //Spaltenliste vor.
    //
    //returns : 0 - alles ok
    //          1 - nichts gemacht
    //######################
    public int createTable(List columns){
        return createTable(columns, false);
    }

    /**
     * With tolerant set, a column whose type is missing from Konfig is skipped and flagged in
     * errorSpalten. Without it, the ParamNotFoundException propagates after dropTable has already
     * run.
     */
    public int createTable(List columns, boolean tolerant){
        int createResult = CREATE_TABLE_NOTHING_DONE;
        if(columns.size() > 0){
            dropTable();
            //Fehlerarray passend machen
            errorSpalten = new boolean[columns.size()];
            // Clears the cached INSERT so fillTable rebuilds it for this column list.
            this.sqlStatement = null;
            String sqlStatement = buildSqlStatement(CREATE, new String[]{buildCreateStatementPart(columns,tolerant)});
            getContext().startTrans();
            try{
                getDb().getDBP("_defaultDBP_").executeUpdate(sqlStatement);
            } catch (BODBException bode){
                throw new DegRTException("Fehler bei der Erzeugung einer Tabelle. ", bode);
            } finally {
                // The commit runs in finally, so it is also reached when the CREATE fails and the
                // DegRTException propagates.
                getContext().commit();
            }
            // Constraints, types and names are recorded only after the CREATE succeeded.
            // buildColType and buildColNames keep one slot per passed column, flagged ones
            // included, so their indexes match errorSpalten.
            addConstraints();
            buildColType(columns, tolerant);
            buildColNames(columns);
            createResult = CREATE_TABLE_ERRORFREE;
        }
        return createResult;
    }

    //######################
    //Tabelle fuellen
    //######################
    public void fillTable(List row){
        // row must have the same length and order as the columns given to createTable. Flagged
        // columns get no value: with 4 columns and column 2 flagged, values has 4-1=3 slots and
        // the INSERT has 3 placeholders.
        Variant[] values = new Variant[row.size()-getAnzErrorSpalten()];
        String sqlStatement = buildInsertStatement(row.size());
        int valueIndex = 0;
        // Each cell is turned into a string with toString and then converted by its recorded
        // column type in getValueFromColumn.
        for(int i = 0; i < row.size(); i++)
            if (!errorSpalten[i])
                values[valueIndex++] = getValueFromColumn(row.get(i) == null ? null : row.get(i).toString(),i);
        getContext().startTrans();
        try{
            getDb().getDBP("_defaultDBP_").executeUpdate(sqlStatement, values);
        } catch (BODBException bode) {
            // The statement is logged before the exception is wrapped and rethrown; the commit in
            // finally still runs.
            Log.logger().info("Ausgef\u00fchrtes SQL-Statement: " + sqlStatement);
            Log.logger().info("Variant[]: " + values.toString());
            throw new DegRTException("Fehler beim Einf\u00fcgen von Daten in eine Tabelle. ", bode);
        } finally {
            getContext().commit();
        }
    }

    /**
     * Returns a new iterator over the rows of the last tableItem call, separate from the one used
     * by hasNextTableItem and nextTableItem. It is empty before any tableItem call because
     * initialize sets an empty list.
     */
    public Iterator iteratorTableItem() {
        return tableItems.iterator();
    }

    //######################
    //Tabelle loeschen falls vorhanden
    //######################
    public void dropTable(){
        // Drops only when isTableInDB reports the table, so dropping a missing table does nothing.
        if(this.isTableInDB()){
            String sqlStatement = buildSqlStatement(DELETE);
            getContext().startTrans();
            try{
                getDb().getDBP("_defaultDBP_").executeUpdate(sqlStatement);
            } catch(BODBException bode) {
                throw new DegRTException("Fehler beim L\u00f6schen einer Tabelle. ", bode);
            } finally {
                getContext().commit();
            }
        }
    }

    /**
     * Selects the single column colName, sorted by itself, and returns its values in that order as
     * a new list that is also kept in columnItems; an empty result gives an empty list. This
     * method does not consult the recorded column names, so it can run before createTable.
     */
    public List getColumnItemsFromTable(String colName){
        DBSReader itemReader;
        columnItems = new ArrayList();
        String selectStatement = buildSqlStatement(SELECT_COLUMN_NAME, new String[]{colName});
        try{
            itemReader = getDb().getDBP("_defaultDBP_").executeSelect(selectStatement,(Variant[])null);
            try{
                if(! itemReader.isEmpty()){
                    while(itemReader.nextRow()){
                        // DBSReader columns are numbered from 1, so position 1 is the only
                        // selected column.
                        columnItems.add(itemReader.getObject(1));
                    }
                }
            } finally {
                // The reader is closed even when reading a row fails.
                itemReader.close();
            }
        } catch (BODBException bode) {
            throw new DegRTException("Fehler beim Holen von Daten aus einer Tabelle. ", bode);
        } catch (DBSException dbse) {
            throw new DegRTException("Fehler beim Lesen der Ergebnisse einer Abfrage. ", dbse);
        }
        return columnItems;
    }

    /**
     * Loads all rows whose colName equals value, ordered by the Konfig entry TABLE.SORT, into
     * tableItems, resets the iterator for hasNextTableItem and nextTableItem, and returns the row
     * count. Needs createTable on this instance first: any column not recorded there, including
     * every column before createTable, raises IllegalArgumentException.
     */
    public int tableItem(String colName, String value){
        tableItems = new ArrayList();
        DBSReader tableItemsReader;

        if(!isKnownColumn(colName))
            throw new IllegalArgumentException("Unbekannte Spalte: " + colName);
        // params[0] fills the WHERE column and params[1] the ORDER BY list of SELECT_PARAM; value
        // is bound to the single placeholder.
        String[] params = new String[] { colName, this.getKonfig().getParam(tableName+".SORT") };
        String selectStatement = buildSqlStatement(SELECT_PARAM,params);
        try{
            tableItemsReader = getDb().getDBP("_defaultDBP_").executeSelect(selectStatement, new Variant[]{ new Variant(value) });
            try{
                if(!tableItemsReader.isEmpty()){
                    while(tableItemsReader.nextRow()){
                        HashMap item = new HashMap();
                        //Indizierung von ResultSet-Ergebnissen beginnt bei 1 und nicht bei 0 !!!
                        int thePosInDBTable = 1;
                        // The table holds only non-flagged columns, so the reader position
                        // advances only for them while i walks all recorded columns. For example,
                        // with columns A, B, C and B flagged, A reads position 1 and C position 2.
                        // Map keys use the column names as passed to createTable, not upper-cased.
                        for(int i = 0; i < getColumnCount(); i++ ){
                            if(!errorSpalten[i])
                                item.put(columnNames[i], tableItemsReader.getObject(thePosInDBTable++));
                        }
                        tableItems.add(item);
                    }
                }
                // itemIterator is set only here, so hasNextTableItem and nextTableItem need a
                // prior tableItem call.
                itemIterator = tableItems.iterator();
            } finally {
                tableItemsReader.close();
            }
        } catch (BODBException bode) {
            throw new DegRTException("Fehler beim Holen von Daten aus einer Tabelle. ", bode);
        } catch (DBSException dbse) {
            throw new DegRTException("Fehler beim Lesen der Ergebnisse einer Abfrage. ", dbse);
        }

        return tableItems.size();
    }

    /**
     * itemIterator stays null until tableItem runs, so call that first.
     */
    public boolean hasNextTableItem(){
        return itemIterator.hasNext();
    }

    /**
     * Each element is one row map from tableItem, from column name to value.
     */
    public HashMap nextTableItem(){
        return ((HashMap)itemIterator.next());
    }

    public void updateStatistics(){
        String sqlStatement = buildSqlStatement(UPDATE_STATISTICS,new String[]{tableName});
        try{
            getDb().getDBP("_defaultDBP_").executeUpdate(sqlStatement);
        } catch (BODBException bode) {
            throw new DegRTException("Fehler beim Ausf\u00fchren von UPDATE STATISTICS in eine Tabelle. ", bode);
        }
    }

    /**
     * tableItems starts empty so iteratorTableItem works before any query. The SQLTranslator is
     * fetched once and used by every statement builder.
     */
    private void initialize(){
        tableItems = new ArrayList();
    	//SQLTranslator ermitteln
    	sqlTrans = SQLTranslator.getInstance(MappingProperties.getInstance().getSqlTranslator(""));
    }

    /**
     * Converts one cell string into a Variant by the type in columnTypes. DATETIME and DATE are
     * parsed with the Konfig formats, and null or strings shorter than two characters become a
     * null Date. For INTEGER, null or an empty string becomes a null String Variant. Every other
     * type, including unrecognised ones (0), passes the string unchanged. A ParseException is
     * wrapped in DegRTException.
     */
    private Variant getValueFromColumn(String col, int colNumber){
        Variant value = null;
        if(columnTypes[colNumber] == DATETIME || columnTypes[colNumber] == DATE){
            if(col != null && col.length() > 1 ){
                try{
                    if( columnTypes[colNumber] == DATETIME )
                        value = new Variant(getTimestampFormat().parse(col));
                    else
                        value = new Variant(getDateFormat().parse(col));
                } catch (ParseException pe){
                    throw new DegRTException("Fehler beim Parsen einer Datumsangabe.", pe);
                }
            } else
                value = new Variant((Date)null);
        } else if(columnTypes[colNumber] == INTEGER){
            if(col == null || col.equals(""))
                value = new Variant((String)null);
            else
                value = new Variant(col);
        } else {
            value = new Variant(col);
        }
        return value;
    }

    /**
     * Joins "COLNAME TYPE" pairs with commas, taking each type from the Konfig entry
     * TABLE.COLNAME. For example, columns name and plz with entries VARCHAR(40) and INTEGER give
     * "NAME VARCHAR(40),PLZ INTEGER". A missing entry flags errorSpalten at that position and,
     * when not tolerant, is rethrown.
     */
    private String buildCreateStatementPart(List columns, boolean tolerant){
        boolean error = false;
    	String datenTyp = null;
        StringBuffer statementPart = new StringBuffer();
        Iterator itColumns = columns.iterator();
        String colName;
        int spalteNr = 0;
        while(itColumns.hasNext()){
            colName = ((String)itColumns.next()).toUpperCase();
            try{
                datenTyp = this.getKonfig().getParam(tableName+"."+colName);
            } catch(ParamNotFoundException pnfe){
                error = true;
                if(!tolerant)
                    throw pnfe;
            }
            if(!error){
                if(statementPart.length() > 0)
                    statementPart.append(",");
                statementPart.append(colName + " " + datenTyp);
            }
            errorSpalten[spalteNr] = error;
            // Reset for the next column, since error records only the current lookup.
            error = false;
            spalteNr++;
        }
        return statementPart.toString();
    }

    /**
     * Repeats the Konfig lookups of buildCreateStatementPart to fill columnTypes, one slot per
     * passed column. A missing entry gets 0, which getValueFromColumn treats like a plain string.
     */
    private void buildColType(List columns, boolean tolerant){
        boolean error = false;
        String datenTyp = null;
        int i = 0;
        columnTypes = new int[columns.size()];
        Iterator itColumns = columns.iterator();
        String colName;
        while(itColumns.hasNext()){
            colName = ((String)itColumns.next()).toUpperCase();
            try{
                datenTyp = this.getKonfig().getParam(tableName+"."+colName);
            } catch(ParamNotFoundException pnfe){
                error = true;
                if(!tolerant)
                    throw pnfe;
            }
            if(!error)
                columnTypes[i++] = getTypeFromString(datenTyp);
            else
                columnTypes[i++] = 0;
            error = false;
        }
    }

    /**
     * Keeps the names exactly as passed, so isKnownColumn compares them case-insensitively and
     * tableItem uses these spellings as map keys.
     */
    private void buildColNames(List columns){
        int i = 0;
        columnNames = new String[columns.size()];
        Iterator itColumns = columns.iterator();
        while(itColumns.hasNext()){
            columnNames[i++] = (String)itColumns.next();
        }
    }

    /**
     * Matches by prefix on the upper-cased type, so VARCHAR(40) yields VARCHAR. DATETIME is tested
     * before DATE because DATETIME also starts with DATE; unknown types give 0.
     */
    private int getTypeFromString(String dType){
        int datenType = 0;
        if(dType.toUpperCase().indexOf("VARCHAR") == 0)
            datenType = VARCHAR;
        else if(dType.toUpperCase().indexOf("INTEGER") == 0)
            datenType = INTEGER;
        else if(dType.toUpperCase().indexOf("DATETIME") == 0)
            datenType = DATETIME;
        else if(dType.toUpperCase().indexOf("DATE") == 0)
            datenType = DATE;
        return datenType;
    }

    /**
     * The Konfig entry TABLE.KEY lists the key columns. With a comma, as in A,B, a UNIQUE
     * constraint named UK_<TABLE>_1 is added; otherwise a PRIMARY KEY named PK_<TABLE>_1 is added.
     * A missing entry propagates from getParam.
     */
    private void addConstraints(){
        String sqlStatement;
        String keys = this.getKonfig().getParam(tableName+".KEY");
        if(keys.indexOf(",") != -1)
            sqlStatement = buildSqlStatement(UNIQUE_KEY,new String[]{keys,"UK_"+tableName+"_1"});
        else
            sqlStatement = buildSqlStatement(PRIMARY_KEY,new String[]{keys,"PK_"+tableName+"_1"});
        try{
            getDb().getDBP("_defaultDBP_").executeUpdate(sqlStatement);
        } catch (BODBException bode) {
            throw new DegRTException("Fehler beim Einf\u00fcgen von UNIQUE CONSTRAINTS in eine Tabelle. ", bode);
        }
    }

    /**
     * Probes with SELECT * on the table. A BODBException from the select is read as the table
     * being absent, any other outcome counts as present, and a failure when closing the reader is
     * ignored.
     */
    private boolean isTableInDB(){
        boolean isIn = true;
        String sqlStatement = buildSqlStatement(SELECT_NO_PARAM);
        try{
            DBSReader reader = getDb().getDBP("_defaultDBP_").executeSelect(sqlStatement,(Variant[])null);
            try{
                reader.close();
            } catch (Exception e){
                //Tabelle ist vorhanden, Fehler beim Schliessen unerheblich
            }
        } catch (BODBException bode){
            isIn = false;
        }
        return isIn;
    }

    /**
     * Counts every column passed to createTable, flagged ones included.
     */
    private int getColumnCount(){
        return columnTypes.length;
    }

    private boolean isKnownColumn(String colName){
        if(colName == null || columnNames == null)
            return false;
        for(int i = 0; i < columnNames.length; i++)
            if(colName.equalsIgnoreCase(columnNames[i]))
                return true;
        return false;
    }

    /**
     * Builds the INSERT once per createTable with one ? per non-flagged column; for example, 3
     * columns with the second flagged give INSERT INTO T VALUES (?,?). The statement is stored in
     * the field and passed through the SQLTranslator before it is returned.
     */
    private String buildInsertStatement(int paramCount){
        if(sqlStatement == null){
            sqlStatement = "";
            for(int i = 0; i < paramCount; i++){
                if(!errorSpalten[i]){
                    if(sqlStatement.length() > 0)
                        sqlStatement = sqlStatement + ",";
                    sqlStatement = sqlStatement + "?";
                }
            }
            sqlStatement = "INSERT INTO "+tableName+" VALUES ("+sqlStatement+")";
        }
        sqlStatement = sqlTrans.modifySQL(sqlStatement);
        return sqlStatement;
    }

    private String buildSqlStatement(int cmd) {
        return buildSqlStatement( cmd, null );
    }

    /**
     * Each command reads its own params. CREATE takes the column definitions, the key commands
     * take the column list and the constraint name, SELECT_PARAM takes the WHERE column and the
     * ORDER BY list, SELECT_COLUMN_NAME takes the column, and UPDATE_STATISTICS takes the table
     * name. Every result passes through the SQLTranslator.
     */
    private String buildSqlStatement(int cmd, String[] params){
        String sqlStatement = "";
        switch(cmd){
            case CREATE:
                sqlStatement = "CREATE TABLE "+tableName+" ( "+((String[])params)[0]+" )";
                break;
            case DELETE:
                sqlStatement = "DROP TABLE "+tableName;
                break;
            case PRIMARY_KEY:
                sqlStatement = "ALTER TABLE "+tableName+" ADD CONSTRAINT "+
                               "PRIMARY KEY ( "+((String[])params)[0]+" ) CONSTRAINT "+((String[])params)[1];
                break;
            case UNIQUE_KEY:
                sqlStatement = "ALTER TABLE "+tableName+" ADD CONSTRAINT "+
                               "UNIQUE ( "+((String[])params)[0]+" ) CONSTRAINT "+((String[])params)[1];
                break;
            case SELECT_NO_PARAM:
                sqlStatement = "SELECT * FROM "+tableName;
                break;
            case SELECT_PARAM:
                sqlStatement = "SELECT * FROM "+tableName+" WHERE "+((String[])params)[0]+" = ?"+
                               " ORDER BY "+((String[])params)[1];
                break;
            case SELECT_COLUMN_NAME:
                sqlStatement = "SELECT "+((String[])params)[0]+" FROM "+tableName+" ORDER BY "+((String[])params)[0];
                break;
            case UPDATE_STATISTICS:
                sqlStatement = "UPDATE STATISTICS HIGH FOR TABLE "+((String[])params)[0];
                break;
        }
        sqlStatement = sqlTrans.modifySQL(sqlStatement);
        return sqlStatement;
    }

    private Konfig getKonfig(){
        return konfig;
    }

    /**
     * Both format getters build their SimpleDateFormat from Konfig on first use and reuse it for
     * this instance.
     */
    private SimpleDateFormat getTimestampFormat(){
        if(sdfTime == null)
            sdfTime = new SimpleDateFormat(this.getKonfig().getParam("FORMAT.TIMESTAMP"));
        return sdfTime;
    }

    private SimpleDateFormat getDateFormat(){
        if(sdfDate == null)
            sdfDate = new SimpleDateFormat(this.getKonfig().getParam("FORMAT.DATE"));
        return sdfDate;
    }

    /**
     * Counts the flagged columns; fillTable subtracts this from the row size to size its value
     * array.
     */
    private int getAnzErrorSpalten(){
        int anz = 0;
        for(int i = 0; i < errorSpalten.length; i++)
            if (errorSpalten[i])
                anz++;
        return anz;
    }
    
    /**
     * getDb and getContext both look up the context for _komplex; getDb casts it to DBContextVbsf
     * to reach its Database.
     */
    private Database getDb(){
    	return ((DBContextVbsf)ContextManager.getInstance().getDBContext(_komplex)).getDb();
    }
    
    private DBContext getContext(){
    	return ContextManager.getInstance().getDBContext(_komplex);
    }

    public static final String RCS_REVISION = "$Revision: 260272 $";
}
