/*
 * Rewrites a statement from another SQL dialect into Oracle SQL text. modifySQL first strips
 * comments, pads punctuation, runs maskLiterals and joins lines, then splits the text into tokens.
 * The token array passes through a fixed chain of steps, each taking the previous result and
 * either editing tokens in place or returning a new array. The update statistics, rename and
 * execute procedure steps may replace the whole array, so later steps see the new statement. At
 * the end the tokens are joined, the spaces added around =, : and , are taken out again, and
 * unmaskLiterals runs.
 */
package DE.gardetro.util.persistence;

/**
 * Rewrites statements for Oracle. It uses the same token chain as the Derby version, plus comment
 * removal, "cascade constraints" on drop table and rename rewrites.
 */
public class SQLTranslatorOracle extends SQLTranslator {
    public static final String RCS_REVISION = "$Revision: 372671 $";

    /**
     * Comments are removed while line breaks still exist; once prepareBeforeModify turns newlines
     * into spaces, a -- comment would run to the end of the whole statement.
     */
    public String modifySQL(String sqlParam) {
        String sql = prepareBeforeModify(removeComments(sqlParam));
        String[] sqlTokens = getSQLTokens(sql);
        // modifyInvalids runs before every other token step, and an empty array from it passes
        // untouched through the later loops and length checks.
        sqlTokens = modifyInvalids(sqlTokens);
        sqlTokens = removeExtentSize(sqlTokens);
        sqlTokens = replaceTypes(sqlTokens);
        sqlTokens = modifyTablename(sqlTokens);
        sqlTokens = modifyQualifiedTabName(sqlTokens);
        sqlTokens = modifyCreateConstraint(sqlTokens);
        sqlTokens = modifyDropTable(sqlTokens);
        sqlTokens = modifyKeyWords(sqlTokens);
        sqlTokens = modifyDate(sqlTokens);
        sqlTokens = modifyUpdStats(sqlTokens);
        sqlTokens = modifyRenameColumn(sqlTokens);
        sqlTokens = modifyRenameDBObject(sqlTokens);
        sqlTokens = modifyExecuteProc(sqlTokens);
        String cmd = getSQLString(sqlTokens);
        cmd = replaceAll(cmd, " = ", "=");
        cmd = replaceAll(cmd, " : ", ":");
        cmd = replaceAll(cmd, " , ", ",");
        return unmaskLiterals(cmd);
    }

    /**
     * The padding sets brackets, commas, equal signs and colons apart from neighbouring words, and
     * later steps compare whole tokens against "(", ")" and ":".
     */
    protected String prepareBeforeModify(String sqlAnweisung) {
        String res = replaceAll(sqlAnweisung, "(", " ( ");
        res = replaceAll(res, ")", " ) ");
        res = replaceAll(res, ",", " , ");
        res = replaceAll(res, "=", " = ");
        res = replaceAll(res, ":", " : ");
        // Literals already in single quotes are masked first, so a double quote inside them stays.
        res = replaceAll(maskLiterals(res), "\"", "'");
        // Masking undoes the padding inside literals and comes before the removals below, so
        // these do not reach quoted text.
        res = maskLiterals(res);
        // Only these exact lower-case forms with single spaces are removed; an alter statement
        // left with just alter table <name> is then dropped by modifyInvalids.
        res = replaceAll(res, "lock mode page", "");
        res = replaceAll(res, "lock mode row", "");
        res = replaceAll(res, ";", "");
        res = replaceAll(res, "\n", " ");
        res = replaceAll(res, "\r", "");
        res = modifyVarchar(res);
        return res;
    }

    public boolean isValidTabName(String tn) {
        return !tn.startsWith("_");
    }

    /**
     * Semicolons were stripped in prepareBeforeModify, so a caret in the joined text is turned
     * into a semicolon at this point.
     */
    protected String getSQLString(String[] tokens) {
        return replaceAll(super.getSQLString(tokens), "^", ";");
    }

    public int[] getErrorCodesIgnore() {
        return new int[]{942, 904, 1434, 4043, 1418, 4080, 2443, 2289};
    }

    /**
     * Only the first underscore is replaced, so _a_b becomes ka_b; null and names without a
     * leading underscore come back as given.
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
        // Whole tokens match in any case; trunc(sysdate) is put in after padding, so its brackets
        // stay inside one token. SQLTranslatorOracle8 runs its own pass over current before
        // calling this one.
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].compareToIgnoreCase("current") == 0) {
                sqlTokens[i] = "systimestamp";
            } else if (sqlTokens[i].compareToIgnoreCase("today") == 0) {
                sqlTokens[i] = "trunc(sysdate)";
            }
        }
        return sqlTokens;
    }

    private String[] modifyRenameDBObject(String[] sqlTokens) {
        // Example: rename index a to b gives alter index a rename to b. Token 3 is not checked to
        // be to, tokens after index 4 are dropped, and the object kind is kept as written.
        if ((sqlTokens.length > 4) && sqlTokens[0].toLowerCase()
                .equals("rename") &&
                (sqlTokens[1].toLowerCase().equals("table") ||
                        sqlTokens[1].toLowerCase().equals("index") ||
                        sqlTokens[1].toLowerCase().equals("sequence"))) {

            return new String[] {
                "alter", sqlTokens[1], modifyTablename(sqlTokens[2]),
                "rename", "to", modifyTablename(sqlTokens[4])
            };
        }

        return sqlTokens;
    }

    private String[] modifyRenameColumn(String[] sqlTokens) {
        if (sqlTokens.length > 4) { // length
            // Column renames need one dotted table.column token, and sep > 0 rules out a leading
            // dot. Example: rename column t.c to n gives alter table t rename column c to n.
            int sep = sqlTokens[2].indexOf(".");
            if (sqlTokens[0].toLowerCase().equals("rename") &&
                    sqlTokens[1].toLowerCase().equals("column") && (sep > 0)) {

                sqlTokens = new String[] {
                    "alter", "table", modifyTablename(sqlTokens[2].substring(0, sep)),
                    "rename", "column", sqlTokens[2].substring(sep + 1), "to", sqlTokens[4]
                };
            }
        } // length
        return sqlTokens;
    }

    /**
     * Update Statistics mittels ANALYZE TABLE
     */
    private String[] modifyUpdStats(String[] sqlTokens) {
        String tabName = null;
        String colList = null;
        boolean highClause = false;
        // Example: update statistics high for table cust ( a , b ) gives analyze table cust
        // compute statistics for columns a,b. Any other mode word, or none, gives estimate, and
        // without for table the tokens stay unchanged.
        if ((sqlTokens.length > 3) && sqlTokens[0].toLowerCase()
                .equals("update") && sqlTokens[1].toLowerCase().equals(
                "statistics")) {
            highClause = sqlTokens[2].toLowerCase().equals("high");
            tabName = modifyTablename(extractTabName(sqlTokens));
            colList = extractColList(sqlTokens);
        }
        return (tabName == null) ? sqlTokens : createAnalyzeArray(highClause,
                tabName, colList);
    }

    private String extractTabName(String[] sqlTokens) {
        String tabName = null;
        // Two layouts are accepted: a mode word at index 2 puts the name at index 5, and no mode
        // word puts it at index 4.
        if ((sqlTokens.length > 5) && sqlTokens[3].toLowerCase().equals("for") && sqlTokens[4].toLowerCase()
                .equals("table")) {
            tabName = modifyTablename(sqlTokens[5]);
        } else if ((sqlTokens.length > 4) && sqlTokens[2].toLowerCase().equals("for") &&
                sqlTokens[3].toLowerCase().equals("table")) {
            tabName = modifyTablename(sqlTokens[4]);
        }
        return tabName;
    }

    private String[] createAnalyzeArray(boolean highClause, String tabName,
                                        String colList) {
        // Slots 5 to 7 hold single spaces as fillers, so the array always has eight entries; a
        // column list replaces them with for columns <list>.
        String[] analyzeArr = {
                "analyze", "table", tabName, (highClause) ? "compute" : "estimate",
                "statistics", " ", " ", " "
        };
        if (colList != null) {
            analyzeArr[5] = "for";
            analyzeArr[6] = "columns";
            analyzeArr[7] = colList;
        }
        return analyzeArr;
    }

    private String extractColList(String[] sqlTokens) {
        String colList = "";
        boolean stst = false;
        // The scan starts at index 5, where the opening bracket sits when there is no mode word.
        // Tokens between brackets are joined with no separator, commas included, so ( a , b )
        // gives a,b; an empty result gives null.
        for (int i = 5; i < sqlTokens.length; i++) {
            if (sqlTokens[i].equals(")")) {
                stst = false;
            }

            if (stst) {
                colList = colList + sqlTokens[i];
            }

            if (sqlTokens[i].equals("(")) {
                stst = true;
            }
        } // for
        return (colList.length() == 0) ? null : colList;
    }

    private String[] modifyDropTable(String[] sqlTokens) {

        for (int i = 0; i < sqlTokens.length; i++) {
            if ((i + 2 < sqlTokens.length) &&
                    (sqlTokens[i].compareToIgnoreCase("drop") == 0) &&
                    (sqlTokens[i + 1].compareToIgnoreCase("table") == 0)) {
                sqlTokens[i + 2] = sqlTokens[i + 2] + " cascade constraints";
            }
        }
        return sqlTokens;
    }

    /**
     * Modifies a qualified table name with ':' instead of '.'  to be sure no crs is transformed to crs.name
     */
    private String[] modifyQualifiedTabName(String[] sqlTokens) {
        // Once from, for or on has been seen, the flag stays set for the rest of the statement, so
        // every later colon not followed by = becomes a dot, while := keeps its colon.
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
        boolean toDateFuncStarted = false;
        for (int i = 0; i < sqlTokens.length; i++) {
            String date = sqlTokens[i];
            // The to_date flag ends at the first closing bracket after to_date, so literals within
            // its argument list are not wrapped.
            if (date.equals("to_date")) {
                toDateFuncStarted = true;
            }
            if (toDateFuncStarted && date.equals(")")) {
                toDateFuncStarted = false;
            }

            // Format placeholders are swapped for Oracle masks whether or not they are inside
            // to_date; in the date-time form a backtick in the token counts as a space.
            if (date.matches("^'%Y-%m-%d'$")) {
                sqlTokens[i] = "'YYYY-MM-DD'";
            }
            if (date.replaceAll("`", " ").matches("^'%Y-%m-%d %H:%M:%S'$")) {
                sqlTokens[i] = "'YYYY-MM-DD HH24:MI:SS'";
            }
            if (!toDateFuncStarted) {
                // Length 12 is ten characters plus both quotes; the pattern checks only the shape
                // of the year, month and day digits, not whether the date exists.
                if ((date.length() == 12) && (date.matches("^'[12][0-9]{3}-[01][0-9]-[0-3][0-9]'$"))) {
                    sqlTokens[i] = "to_date(" + date + ",'yyyy-mm-dd')";
                }
            }
        }
        return sqlTokens;
    }

    private String[] modifyExecuteProc(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            // Only the first execute procedure pair is replaced, and only when a token follows it;
            // the array shrinks by one, so execute procedure p ( 1 ) gives call p ( 1 ).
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
        // Type names match as whole tokens anywhere in the statement, not only in column
        // definitions. After byte or text, a following in <name> is blanked to two empty tokens,
        // but only when both exist. The later modifyDatetime call passes timestamp, which
        // SQLTranslatorOracle8 swaps for date.
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].equalsIgnoreCase("int8")) {
                sqlTokens[i] = "number(19)";
            } else if (sqlTokens[i].equalsIgnoreCase("int") ||
                    sqlTokens[i].equalsIgnoreCase("integer")) {
                sqlTokens[i] = "number(10)";
            } else if (sqlTokens[i].equalsIgnoreCase("smallint")) {
                sqlTokens[i] = "number(5)";
            } else if (sqlTokens[i].equalsIgnoreCase("varchar") ||
                    sqlTokens[i].equalsIgnoreCase("lvarchar")) {
                sqlTokens[i] = "varchar2";
            } else if (sqlTokens[i].equalsIgnoreCase("byte") ||
                    sqlTokens[i].equalsIgnoreCase("text")) {
                if (sqlTokens[i].equalsIgnoreCase("text")) {
                    sqlTokens[i] = "clob";
                } else {
                    sqlTokens[i] = "blob";
                }
                // eine folgende Angabe 'in <name>' wird entfernt
                if ((i + 2 < sqlTokens.length) && (sqlTokens[i + 1].equalsIgnoreCase("in"))) {
                    i++;
                    sqlTokens[i]="";
                    i++;
                    sqlTokens[i]="";
                }
            } else if (sqlTokens[i].equalsIgnoreCase("serial")) {
                sqlTokens[i] = "number(10)";
            } else if (sqlTokens[i].equalsIgnoreCase("serial8")) {
                sqlTokens[i] = "number(19)";
            }
        }
        sqlTokens = modifyDatetime(sqlTokens, "timestamp");
        return sqlTokens;
    }

    private String[] modifyTablename(String[] sqlTokens) {
        for (int i = 0; i < sqlTokens.length; i++) {
            sqlTokens[i] = modifyTablename(sqlTokens[i]);
        }

        return sqlTokens;
    }

    private String removeComments(String sql) {
        // A state machine looks at each character and its successor. Brace comments vanish along
        // with their braces, and a -- comment is cut up to, but not including, its line break or
        // form feed. Quoted text is copied as is, comment markers included, until the same quote
        // character closes it. Example: select a -- x\nfrom t gives select a \nfrom t. Text
        // shorter than two characters comes back unchanged.
        StringBuilder buf = new StringBuilder();
        char[] sq = sql.toCharArray();
        if (sq.length < 2) {
            return sql;
        }
        int status = 0; // 0=normal, 1=comment in braces, 2=line comment (--), 3=quoted literal
        char quote = 0;
        for (int z = 0; z < sq.length - 1; z++) {
            char akt = sq[z];
            char l = sq[z + 1];
            if (status == 0) {
                if (akt == '\'' || akt == '"') {
                    status = 3;
                    quote = akt;
                    buf.append(akt);
                } else if (akt == '{') {
                    status = 1;
                } else if (akt == '-' && l == '-') {
                    status = 2;
                } else {
                    buf.append(akt);
                }
            } else if (status == 3) {
                buf.append(akt);
                if (akt == quote) {
                    status = 0;
                }
            } else if (status == 1) {
                if (akt == '}') {
                    status = 0;
                }
            } else if (status == 2) {
                if (akt == '\n' || akt == '\r' || akt == (char)12) {
                    status = 0;
                    buf.append(akt);
                }
            }
        }
        // The loop stops one short of the end, so the last character is added here unless it falls
        // inside a comment.
        if (status == 0 || status == 3) {
            buf.append(sq[sq.length - 1]);
        }
        return buf.toString();
    }

}
