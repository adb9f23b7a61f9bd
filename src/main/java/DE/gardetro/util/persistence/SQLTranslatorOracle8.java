/*
 * Oracle translator variant that passes date instead of timestamp to modifyDatetime, turns current
 * into sysdate, and whose getDateConversion maps month, day, hour, minute, second and fraction all
 * to date.
 */
package DE.gardetro.util.persistence;

import java.util.HashMap;
import java.util.Map;

public class SQLTranslatorOracle8 extends SQLTranslatorOracle {
    public static final String RCS_REVISION = "$Revision: 260272 $";

    private Map dateConversion;

    protected String[] modifyDatetime(String[] sqlTokens, String newType) {
        return super.modifyDatetime(sqlTokens, "date");
    }

    protected Map getDateConversion() {
        // The map is built on the first call and kept in the field.
        if (dateConversion == null) {
            dateConversion = new HashMap();
            dateConversion.put("month", "date");
            dateConversion.put("day", "date");
            dateConversion.put("hour", "date");
            dateConversion.put("minute", "date");
            dateConversion.put("second", "date");
            dateConversion.put("fraction", "date");
        }
        return dateConversion;
    }

    /**
     * schlüsselworte werden geprüft und bei Bedarf ersetzt
     */
    public String[] modifyKeyWords(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].compareToIgnoreCase("current") == 0) {
                // Rewriting current here first leaves none for the parent pass, which would make
                // it systimestamp; today is still handled there.
                sqlTokens[i] = "sysdate";
            }
        }

        return super.modifyKeyWords(sqlTokens);
    }

}
