package DE.gardetro.util.persistence;

/**
 * Rewrites statements for Derby. It splits a statement into tokens, runs them through a fixed
 * chain of token rewrites, then joins them again.
 */
public class SQLTranslatorDerby extends SQLTranslator {
    public static final String RCS_REVISION = "$Revision: 428299 $";

    /**
     * Order matters. modifyInvalids may empty the array before any other step. Token-wide renaming
     * runs before the statement rewrites, which call modifyTablename again without harm.
     */
    public String modifySQL(String sqlParam) {
        String sql = prepareBeforeModify(sqlParam);
        String[] sqlTokens = getSQLTokens(sql);
        sqlTokens = modifyInvalids(sqlTokens);
        sqlTokens = removeExtentSize(sqlTokens);
        sqlTokens = replaceTypes(sqlTokens);
        sqlTokens = modifyTablename(sqlTokens);
        sqlTokens = modifyQualifiedTabName(sqlTokens);
        sqlTokens = modifyCreateConstraint(sqlTokens);
        sqlTokens = modifyKeyWords(sqlTokens);
        sqlTokens = modifyDate(sqlTokens);
        sqlTokens = modifyUpdStats(sqlTokens);
        sqlTokens = modifyExecuteProc(sqlTokens);
        String cmd = getSQLString(sqlTokens);
        // This removes the spacing that prepareBeforeModify put around "=", ":" and ",", so "a =
        // b" comes out as "a=b". Parentheses keep their spaces.
        cmd = replaceAll(cmd, " = ", "=");
        cmd = replaceAll(cmd, " : ", ":");
        cmd = replaceAll(cmd, " , ", ",");
        // This must stay last, as the counterpart of maskLiterals at the end of
        // prepareBeforeModify.
        return unmaskLiterals(cmd);
    }

    protected String prepareBeforeModify(String sqlAnweisung) {
        // Padding these characters with spaces makes each one its own token. For example, "f(a,b)"
        // becomes "f ( a , b ) ".
        String res = replaceAll(sqlAnweisung, "(", " ( ");
        res = replaceAll(res, ")", " ) ");
        res = replaceAll(res, ",", " , ");
        res = replaceAll(res, "=", " = ");
        res = replaceAll(res, ":", " : ");
        // Double quotes become single quotes, so both kinds of quoting are masked alike; literals
        // already in single quotes are masked first, so a double quote inside them stays. Masking
        // undoes the padding inside literals and comes before the removals below, so these do not
        // reach quoted text.
        res = replaceAll(maskLiterals(res), "\"", "'");
        res = maskLiterals(res);
        // Removing the lock mode clause can leave "alter table t" with three tokens, which
        // modifyInvalids then drops.
        res = replaceAll(res, "lock mode page", "");
        res = replaceAll(res, "lock mode row", "");
        res = replaceAll(res, ";", "");
        res = replaceAll(res, "\n", " ");
        res = replaceAll(res, "\r", "");
        return modifyVarchar(res);
    }

    public boolean isValidTabName(String tn) {
        // Names starting with "_" are invalid here; modifyTablename gives them a "k" instead.
        return !tn.startsWith("_");
    }

    protected String getSQLString(String[] tokens) {
        // Semicolons were stripped in prepareBeforeModify, so a "^" in the statement is how one
        // ends up in the output.
        return replaceAll(super.getSQLString(tokens), "^", ";");
    }

    public int[] getErrorCodesIgnore() {
        return new int[]{942, 904, 1434, 4043, 1418, 4080, 2443, 2289};
    }

    /**
     * Only the first underscore is replaced, and that is the leading one, so "_tmp_x" becomes
     * "ktmp_x". A result no longer starts with "_", so repeated calls change nothing. Null is
     * returned as is.
     */
    public String modifyTablename(String tabname) {
        if ((tabname != null) && tabname.startsWith("_")) {
            return tabname.replaceFirst("_", "k");
        }
        return tabname;
    }

    /**
     * schlüsselworte werden geprüft und bei Bedarf ersetzt
     */
    public String[] modifyKeyWords(String[] sqlTokens) {
        // Only whole tokens match, so longer words containing "current" or "today" are left alone.
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].compareToIgnoreCase("current") == 0) {
                sqlTokens[i] = "current_timestamp";
            } else if (sqlTokens[i].compareToIgnoreCase("today") == 0) {
                sqlTokens[i] = "current_date";
            }
        }
        return sqlTokens;
    }

    private String[] modifyUpdStats(String[] sqlTokens) {
        String tabName = null;
        // "update statistics [high] for table t [( cols )]" becomes a call of Derby's statistics
        // procedure. Any other statement passes through unchanged.
        if ((sqlTokens.length > 3) && sqlTokens[0].toLowerCase()
                .equals("update") && sqlTokens[1].toLowerCase().equals(
                "statistics")) {

            tabName = modifyTablename(extractTabName(sqlTokens));
        }
        return (tabName == null) ? sqlTokens : createAnalyzeArray(tabName);
    }

    private String extractTabName(String[] sqlTokens) {
        String tabName = null;
        // With a mode word the name sits at index 5, without one at index 4.
        if ((sqlTokens.length > 5) && sqlTokens[3].toLowerCase().equals("for") && sqlTokens[4].toLowerCase()
                .equals("table")) {
            tabName = modifyTablename(sqlTokens[5]);
        } else if ((sqlTokens.length > 4) && sqlTokens[2].toLowerCase().equals("for") &&
                sqlTokens[3].toLowerCase().equals("table")) {
            tabName = modifyTablename(sqlTokens[4]);
        }
        return tabName;
    }

    private String[] createAnalyzeArray(String tabName) {
        // Derby updates the statistics of all indexes of the table, so a mode word and a column
        // list are left out. Unquoted names are stored in upper case, and the procedure wants them so.
        return new String[] {
                "call", "syscs_util.syscs_update_statistics", "(", "current", "schema", ",",
                "'" + tabName.toUpperCase() + "'", ",", "null", ")"
        };
    }

    /**
     * Modifies a qualified table name with ':' instead of '.'  to be sure no crs is transformed to crs.name
     */
    private String[] modifyQualifiedTabName(String[] sqlTokens) {
        // After from, for or on, a ":" is read as the dot of a qualified name. A ":" followed by
        // "=" is left as it is.
        if (sqlTokens.length > 3) {
            boolean replColon = false;
            for (int i = 0; i < sqlTokens.length; i++) {
                if (sqlTokens[i].equalsIgnoreCase("from") ||
                        sqlTokens[i].equalsIgnoreCase("for") ||
                        sqlTokens[i].equalsIgnoreCase("on")) {
                    replColon = true;
                }

                if (replColon && sqlTokens[i].equals(":")) {
                    if (!sqlTokens[i + 1].equals("=")) {
                        sqlTokens[i] = ".";
                    }
                }
            }
        }
        return sqlTokens;
    }


    private String[] modifyDate(String[] sqlTokens) {
        // Quoted literals of the form 'YYYY-MM-DD' are wrapped in date, but not when they
        // already appear inside a to_date call.
        boolean toDateFuncStarted = false;
        for (int i = 0; i < sqlTokens.length; i++) {
            String date = sqlTokens[i];
            if (date.equals("to_date")) {
                toDateFuncStarted = true;
            }
            if (toDateFuncStarted && date.equals(")")) {
                toDateFuncStarted = false;
            }

            if (!toDateFuncStarted) {
                // Twelve characters means ten for the date plus two quotes.
                if ((date.length() == 12) && (date.matches("^'[12][0-9]{3}-[01][0-9]-[0-3][0-9]'$"))) {
                    sqlTokens[i] = "date(" + date + ")";
                }
            }
        }
        return sqlTokens;
    }

    private String[] modifyExecuteProc(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            if ((i + 2 < sqlTokens.length) &&
                    (sqlTokens[i].compareToIgnoreCase("execute") == 0) &&
                    (sqlTokens[i + 1].compareToIgnoreCase("procedure") == 0)) {
                // alte Zeichenkette: Execute Procedure Args
                // neue Zeichenkette: Call Args
                String[] result = new String[sqlTokens.length - 1];

                System.arraycopy(sqlTokens, 0, result, 0, i);
                result[i] = "call";
                System.arraycopy(sqlTokens, i + 2, result, i + 1, sqlTokens.length - i - 2);
                return result;
            }
        }
        return sqlTokens;
    }

    /**
     * nicht unterstuetzte SQL Anweisungen werden auf eine leeres SQL Array gemapped
     */
    private String[] modifyInvalids(String[] sqlTokens) {
        // Index 3 is read only after the length check proves it exists.
        if (((sqlTokens.length > 3) && sqlTokens[0].compareToIgnoreCase("alter") == 0) &&
                (sqlTokens[3].compareToIgnoreCase("lock") == 0)) {
            return new String[0];
        }

        /*
         * alter table mit nur drei Tokens wird ebenfalls verworfen
         */
        if (sqlTokens.length == 3 && sqlTokens[0].equalsIgnoreCase("alter") &&
                sqlTokens[1].equalsIgnoreCase("table")) {
            return new String[0];
        }

        return sqlTokens;
    }

    private String[] replaceTypes(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].equalsIgnoreCase("int8")) {
                sqlTokens[i] = "bigint";
            } else if (sqlTokens[i].equalsIgnoreCase("lvarchar")) {
                sqlTokens[i] = "long varchar";
            } else if (sqlTokens[i].equalsIgnoreCase("byte") ||
                    sqlTokens[i].equalsIgnoreCase("text")) {
                if (sqlTokens[i].equalsIgnoreCase("text")) {
                    sqlTokens[i] = "clob";
                } else {
                    sqlTokens[i] = "blob";
                }
                // eine folgende Angabe 'in <name>' wird entfernt
                if ((i + 2 < sqlTokens.length) && (sqlTokens[i + 1].equalsIgnoreCase("in"))) {
                    // Both tokens are blanked rather than removed, keeping the array length. The
                    // two increments skip the loop past them.
                    i++;
                    sqlTokens[i]="";
                    i++;
                    sqlTokens[i]="";
                }
            } else if (sqlTokens[i].equalsIgnoreCase("serial")) {
                sqlTokens[i] = "integer";
            } else if (sqlTokens[i].equalsIgnoreCase("serial8")) {
                sqlTokens[i] = "bigint";
            }
        }
        // Datetime types are converted after the simple renames; subclasses may override the
        // target type.
        sqlTokens = modifyDatetime(sqlTokens, "timestamp");
        return sqlTokens;
    }

    private String[] modifyTablename(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            // This applies to every token, not just names, so any token starting with "_" is
            // renamed.
            sqlTokens[i] = modifyTablename(sqlTokens[i]);
        }

        return sqlTokens;
    }
}
