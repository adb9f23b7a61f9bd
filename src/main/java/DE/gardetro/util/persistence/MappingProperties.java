/*
 * Reads persistence settings from the "config.MappingRes" Konfig, loaded once by the lazily
 * created singleton. Each komplex maps to a database name through "DBConfigName.<komplex>".
 * Per-database keys such as url, user, passwd and dbDriver are built as "<prefix>.<test
 * name>.<db>", where the optional test name comes from the "junit" system property. Driver, SQL
 * translator and protocolation fall back to global keys when no per-database key exists.
 */
package DE.gardetro.util.persistence;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.allg.ParamNotFoundException;
import DE.gardetro.util.degexception.DegRTException;

import de.jwam.lang.contract.Contract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

public class MappingProperties {

    /**
     * Created on the first getInstance call, which loads the configuration.
     */
    private static MappingProperties instance;
    private Konfig konfig;

    private MappingProperties() {
        initProperties();
    }

    public static MappingProperties getInstance() {
        if (instance == null) {
            instance = new MappingProperties();
        }
        return instance;
    }

    public String getProperty(String name) {
        return konfig.getParam(name);
    }

    /**
     * Returns defaultValue when the key is missing, non-numeric or negative. For example, "7"
     * gives 7, while "-3" or "abc" gives defaultValue.
     */
    public int getNonnegativeIntProperty(String propertyName, int defaultValue) {
        Contract.require(defaultValue >= 0, "defaultValue >= 0");
        int intValue = -1;
        try {
            String value = MappingProperties.getInstance().getProperty(propertyName);
            intValue = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        } catch (ParamNotFoundException e) {
        }
        if (intValue < 0) {
            intValue = defaultValue;
        }
        Contract.ensure(intValue >= 0, propertyName + " >= 0");
        return intValue;
    }

    /**
     * Maps each database name to one komplex that uses it, sorted by database name. With
     * DBConfigName.A=db1 and DBConfigName.B=db1, only the komplex seen first in key-set order is
     * kept.
     */
    public Map<String, String> getKomplexe() {
        Map<String, String> m = new TreeMap<String, String>();
        Iterator<String> e = konfig.getKeySet().iterator();
        while (e.hasNext()) {
            String key = e.next();
            String possibleDbConfigName = konfig.getParam(key);
            if (key.startsWith("DBConfigName.")) {
                // Cuts at the first dot, so "DBConfigName.X.Y" gives komplex "X.Y".
                int index = key.indexOf('.');
                String komplex = key.substring(index + 1);
                if (!m.containsKey(possibleDbConfigName)) {
                    m.put(possibleDbConfigName, komplex);
                }
            }
        }
        return m;
    }

    private Set<String> getKomplexeFromDBConfigsNames() {
        Set<String> result = new TreeSet<String>();
        for (String key : konfig.getKeySet()) {
            if (key.startsWith("DBConfigName.")) {
                int index = key.indexOf('.');
                String komplex = key.substring(index + 1);
                result.add(komplex);
            }
        }
        return result;
    }

    /**
     * Collects the trailing numbers of all komplex names, sorted and without duplicates. For
     * example, "abc12" adds 12, and names without trailing digits are skipped.
     */
    public Set<Integer> getAntragsJahreFromKomplexe() {
        Set<Integer> result = new TreeSet<Integer>();
        for (String komplex : getKomplexeFromDBConfigsNames()) {
            Integer jahr = extractInteger(komplex);
            if (jahr != null) {
                result.add(jahr);
            }
        }
        return result;
    }

    public List<String> getDBNames() {
        List<String> names = new ArrayList<String>();
        // The value is a whitespace-separated list of database names.
        StringTokenizer tok = new StringTokenizer(getProperty("DBConfigNames"));
        while (tok.hasMoreTokens()) {
            names.add(tok.nextToken());
        }
        return names;
    }

    public String getDBName(String komplex) {
        try {
            return getProperty("DBConfigName." + komplex);
        } catch (ParamNotFoundException e) {
            throw new DegRTException(komplex + " ist keine Datenbankverbindung zugeordnet!");
        }
    }

    // Keeps only one komplex per database.
    public List<String> optimize(Collection<String> komplexe) {
        if (komplexe == null) {
            return null;
        }
        // Keeps the first komplex per database in input order. For example, A and B on db1 plus C
        // on db2 gives [A, C]. A null input gives null, and a komplex without a mapping throws
        // through getDBName.
        List<String> result = new ArrayList<String>(komplexe.size());
        Set<String> dbNames = new HashSet<String>(komplexe.size());
        for (String komplex : komplexe) {
            String dbName = getDBName(komplex);
            if (!dbNames.contains(dbName)) {
                result.add(komplex);
                dbNames.add(dbName);
            }
        }
        return result;
    }

    public String getURL(String dbName) {
    	return getProperty("url." + getTestName() + dbName);
    }

    public String getDbDriver(String dbName) {
        String result;
        // The per-database key wins; otherwise the global "dbDriver" applies.
        String key = "dbDriver." + getTestName() + dbName;
        if (hasProperty(key)) {
            result = getProperty(key);
        }
        else {
            result = getProperty("dbDriver");
        }
        return result;
    }

    public String getSqlTranslator(String dbName) {
        // Returns null when neither the per-database nor the global key exists.
        String result = null;
        String sqlTrans = "sqlTranslator." + getTestName() + dbName;
        if (hasProperty(sqlTrans)) {
            result = getProperty(sqlTrans).trim();
        } else if (hasProperty("sqlTranslator")) {
            result = getProperty("sqlTranslator").trim();
        }
        return result;
    }

    public Boolean isProtokollierung(String dbName) {
        // Defaults to false. Only a value equal to "true" ignoring case gives true; the
        // per-database value is not trimmed, but the global one is.
        Boolean result = new Boolean(false);
        String prot = "transaction.protocolation." + getTestName() + dbName;
        if (hasProperty(prot)) {
            result = new Boolean(getProperty(prot));
        } else if (hasProperty("transaction.protocolation")) {
            result = new Boolean(getProperty("transaction.protocolation").trim());
        }
        return result;
    }

    public String getSchemaTranslator()
    {
        String result = null;
        String schemaTransl = "schemaTranslator";
        if (hasProperty(schemaTransl))
        {
            result = getProperty(schemaTransl).trim();
        }
        return result;
    }

    public String getUserName(String dbName) {
    	return getProperty("user." + getTestName() + dbName);
    }

    public String getPassword(String dbName) {
    	return getProperty("passwd." + getTestName() + dbName);
    }

    public boolean isLogging(String dbName) {
	    try {
	        // Returns true only for "TRUE" or "1" after trim and upper-casing. Any failure,
	        // including a missing key, gives true.
	        String param = getProperty("logging." + getTestName() + dbName).trim().toUpperCase();
	        return param.equals("TRUE") || param.equals("1");
	    } catch (Exception e) {
	    }
	    return true;
    }

    public boolean hasDbConfiguration(String komplex) {
        return hasProperty("DBConfigName." + komplex);
    }

    public int getMaxDatabasePoolSize() {
        try {
            // Falls back to 200 when the key is missing or not an int.
            return Integer.parseInt(getProperty("maxDatabasePoolSize"));
        } catch (Exception e) {
            return 200;
        }
    }

    public boolean isInformix() {
    	// Case-sensitive substring test on the global driver only; per-database drivers are
    	// ignored.
    	return getProperty("dbDriver").contains("informix");
    }

    public boolean isOracle() {
    	return getProperty("dbDriver").contains("oracle");
    }


    // Parses the trailing digits of s, or null if there are none.
    private Integer extractInteger(String s) {
        int pos;
        // Walks back while the characters are digits. For "ab12", pos stops at 1 and "12" is
        // parsed. With no digits the substring is empty and parsing fails, and a digit run too
        // large for int also yields null.
        for (pos = s.length() - 1; pos >= 0 && Character.isDigit(s.charAt(pos)); pos--) {
        }
        try {
            int value = Integer.parseInt(s.substring(pos + 1, s.length()));
            return value;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean hasProperty(String name) {
        return konfig.hasParam(name);
    }

    // Key prefix from the system property "junit", empty if it is not set.
    private String getTestName() {
        String result = "";
        try {
            // An unset property turns into "null." and an empty one into ".", and both become "".
            // A value "t1" becomes "t1.", giving keys like "url.t1.db1".
            result = System.getProperty("junit");
            result += ".";
            if (result.equals("null.") || result.equals(".")) {
                result = "";
            }
        }
        catch (Exception e) {
            result = "";
        }
        return result;
    }

    private void initProperties() {
        initProperties("config.MappingRes");
    }

    /**
     * Package-private; loading another resource name replaces the whole configuration.
     */
    void initProperties(String propName) {
        konfig = KonfigFactory.getKonfig(propName);
    }

    public static final String RCS_REVISION = "$Revision: 260272 $";

}
