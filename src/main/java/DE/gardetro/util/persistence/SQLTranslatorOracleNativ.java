/*
 * Leaves statements unchanged except that every semicolon is removed, inside quoted text too, and
 * reports the same ignored error codes as the Oracle translator.
 */
package DE.gardetro.util.persistence;

/**
 * Entfernt alle Semikolons aus dem eintreffenden SQL
 */

public class SQLTranslatorOracleNativ
    extends SQLTranslator {
  public static final String RCS_REVISION = "$Revision: 428299 $";

  public String modifySQL(String sqlParam) {
    return removeSemicolon(sqlParam);
  }

  private String removeSemicolon(String sqlParam) {
    return sqlParam.replaceAll(";","");
  }

  public int[] getErrorCodesIgnore() {
    return new int[] {942, 904, 1434, 4043, 1418, 4080, 2443, 2289};
  }

}
