package DE.gardetro.util.persistence;

/**
 * Modifies SQL-Commands from the IfxSQL-format to PostgreSQL-format.
 * 
 */
public class SQLTranslatorPostgreSQL extends SQLTranslator
{

  /**
    * Versionierungsinformation
    */
  public static final String RCS_REVISION = "$Revision: 428299 $";


  /**
    * Führt die Modifikation des SQL-Befehls durch und gibt diesen zurück.
    * 
    * @param sqlParam
    *          SQL-Kommando
    * @return modifiziertes SQL-Kommando
    */
  @Override
  public String modifySQL(String sqlParam)
  {
    // Order matters: padding and literal masking come first, so every later step works on whole
    // tokens and never alters quoted text.
    String sql= prepareBeforeModify(sqlParam);
    String[] sqlTokens= getSQLTokens(sql);
    // Runs first. An empty result from here skips the rename and statistics steps, because their
    // length checks fail.
    sqlTokens= modifyInvalids(sqlTokens);
    sqlTokens= removeExtentSize(sqlTokens);
    sqlTokens= replaceTypes(sqlTokens);
    sqlTokens= modifyCreateConstraint(sqlTokens);
    sqlTokens= modifyKeyWords(sqlTokens);
    sqlTokens= modifyUpdStats(sqlTokens);
    sqlTokens= modifyRenameColumn(sqlTokens);
    sqlTokens= modifyRenameDBObject(sqlTokens);

    String cmd= getSQLString(sqlTokens);

    // Removes the spaces that prepareBeforeModify put around "=", ":" and ","; the spaces around
    // parentheses stay.
    cmd= replaceAll(cmd, ' ' + "=" + ' ', '=' + "");
    cmd= replaceAll(cmd, ' ' + ":" + ' ', ':' + "");
    cmd= replaceAll(cmd, ' ' + "," + ' ', ',' + "");

    // Unmasked only after all token and text replacements, so literal contents reach the output
    // unchanged.
    return unmaskLiterals(cmd);
  }


  /**
    * Notwendiger Vorbereitungsschritt vor der Modifikation.
    * 
    * @param sqlAnweisung
    *          SQL-Anweisung
    * @return modifiziertes SQL-Kommando
    */
  @Override
  protected String prepareBeforeModify(String sqlAnweisung)
  {
    // Padding splits punctuation into separate tokens, e.g. "varchar(10)" becomes "varchar ( 10
    // )".
    String res= replaceAll(sqlAnweisung, "(", " ( ");
    res= replaceAll(res, ")", " ) ");
    res= replaceAll(res, ",", " , ");
    res= replaceAll(res, "=", " = ");
    res= replaceAll(res, ":", " : ");
    // Double quotes become single quotes before maskLiterals runs again; literals already in
    // single quotes are masked first, so a double quote inside them stays. Masking undoes the
    // padding inside literals and comes before the removals below, so these do not reach quoted
    // text.
    res= replaceAll(maskLiterals(res), "\"", "'");
    res= maskLiterals(res);
    res= replaceAll(res, "lock mode page", "");
    res= replaceAll(res, "lock mode row", "");
    res= replaceAll(res, ";", "");
    res= replaceAll(res, "\n", " ");
    res= replaceAll(res, "\r", "");
    res= modifyVarchar(res);
    return res;
  }


  /**
    * Modifiziert Tokens für Schlüsselworte
    * 
    * @param sqlTokens
    *          Tokenarray
    * 
    * @return modifiziertes sqlTokenArray
    */
  public String[] modifyKeyWords(String[] sqlTokens)
  {
    for (int i= 0; i < sqlTokens.length; ++i)
    {
      // Only whole tokens match, ignoring case. The array is changed in place.
      if (sqlTokens[i].compareToIgnoreCase("current") == 0)
        sqlTokens[i]= "current_timestamp";
      else if (sqlTokens[i].compareToIgnoreCase("today") == 0)
        sqlTokens[i]= "current_date";
    }
    return sqlTokens;
  }


  /**
   * "rename table a.b to c.d" becomes "alter table a.b rename to c.d", with both names passed
   * through modifyTablename. The "to" token is not checked.
   */
  private String[] modifyRenameDBObject(String[] sqlTokens)
  {
    // rename table [X].[X] to [X].[X]
    // rename index [X].[X] to [X].[X]
    // rename sequence [X].[X] to [X].[X]

    if ((sqlTokens.length > 4) && sqlTokens[0].toLowerCase().equals("rename")
        && (sqlTokens[1].toLowerCase().equals("table") || sqlTokens[1].toLowerCase().equals("index") || sqlTokens[1].toLowerCase()
            .equals("sequence")))
    {
      return new String[] { "alter", sqlTokens[1], modifyTablename(sqlTokens[2]), "rename", "to", modifyTablename(sqlTokens[4]) };
    }
    else
    {
      return sqlTokens;
    }

  }


  /**
   * "rename column t.c to n" becomes "alter table t rename column c to n". The name must contain a
   * dot after its first character.
   */
  private String[] modifyRenameColumn(String[] sqlTokens)
  {
    // rename column [X].[X] to [X]

    int sep= sqlTokens.length > 2 && sqlTokens[2] != null ? sqlTokens[2].indexOf(".") : -1;
    if (sqlTokens.length > 4 && sqlTokens[0].toLowerCase().equals("rename") && sqlTokens[1].toLowerCase().equals("column") && sep > 0)
    {
      return new String[] { "alter", "table", modifyTablename(sqlTokens[2].substring(0, sep)), "rename", "column",
          sqlTokens[2].substring(sep + 1), "to", sqlTokens[4] };
    }
    else
    {
      return sqlTokens;
    }
  }


  /**
   * Turns "update statistics ... for table t" into "analyze t" plus an optional column list.
   * Anything else comes back unchanged.
   */
  private String[] modifyUpdStats(String[] sqlTokens)
  {
    String tabName= null;

    String colList= null;
    if ((sqlTokens.length > 3) && sqlTokens[0].toLowerCase().equals("update")
        && sqlTokens[1].toLowerCase().equals("statistics"))
    {
      tabName= extractTabName(sqlTokens);
      tabName= modifyTablename(tabName);
      colList= extractColList(sqlTokens);
    }
    return tabName == null ? sqlTokens : createAnalyzeArray(tabName, colList);
  }


  private String extractTabName(String[] sqlTokens)
  {
    String tabName= null;

    // Accepts the table either after one mode word ("update statistics low for table t") or
    // directly ("update statistics for table t").
    if (sqlTokens.length > 5 && sqlTokens[3].toLowerCase().equals("for") && sqlTokens[4].toLowerCase().equals("table"))
    {
      tabName= modifyTablename(sqlTokens[5]);
    }
    else
    {
      if (sqlTokens.length > 4 && sqlTokens[2].toLowerCase().equals("for") && sqlTokens[3].toLowerCase().equals("table"))
      {
        tabName= modifyTablename(sqlTokens[4]);
      }
    }
    return tabName;
  }


  private String[] createAnalyzeArray(String tabName, String colList)
  {
    String[] analyzeArr= { "analyze", tabName, colList };
    return analyzeArr;
  }


  /**
   * Joins the tokens from "(" through ")" without spaces, e.g. "( a , b )" gives "(a,b)". Returns
   * null when there are no parentheses.
   */
  private String extractColList(String[] sqlTokens)
  {
    String colList= "";
    boolean stst= false;
    for (int i= 5; i < sqlTokens.length; i++)
    {
      if (sqlTokens[i].equals("("))
      {
        stst= true;
      }
      if (stst)
      {
        colList+= sqlTokens[i];
      }
      if (sqlTokens[i].equals(")"))
      {
        stst= false;
      }
    }
    colList= (colList.length() == 0) ? null : colList;
    return colList;
  }


  /**
   * Drops "alter table X lock ..." completely, and also a bare "alter table X" left after the lock
   * mode clause was removed. An empty array means no command.
   */
  private String[] modifyInvalids(String[] sqlTokens)
  {
    // alter table [X] lock mode ... vorgeschaltet auf 1 verkürzt
    // alter table [X] verbliebene alter table [X] ohne Anweisung unsinnig

    if ((sqlTokens.length > 3) && (sqlTokens[0].compareToIgnoreCase("alter") == 0)
        && (sqlTokens[3].compareToIgnoreCase("lock") == 0))
    {
      return new String[0];
    }

    if ((sqlTokens.length == 3) && sqlTokens[0].equalsIgnoreCase("alter") && sqlTokens[1].equalsIgnoreCase("table"))
      return new String[0];

    return sqlTokens;
  }


  /**
   * byte becomes bytea, and text stays. After either, an "in <dbspace>" pair is blanked and
   * skipped. clob becomes text and blob becomes bytea.
   */
  private String[] replaceTypes(String[] sqlTokens)
  {
    for (int i= 0; i < sqlTokens.length; i++)
    {
      if (sqlTokens[i].equalsIgnoreCase("byte") || sqlTokens[i].equalsIgnoreCase("text"))
      {
        if (sqlTokens[i].equalsIgnoreCase("byte"))
        {
          sqlTokens[i]= "bytea";
        }

        // Speicherort-Angabe "in <dbspace>" entfernen
        if (i + 2 < sqlTokens.length && sqlTokens[i + 1].equalsIgnoreCase("in"))
        {
          sqlTokens[++i]= "";
          sqlTokens[++i]= "";
        }
      }
      else
      {
        if (sqlTokens[i].equalsIgnoreCase("clob"))
        {
          sqlTokens[i]= "text";
        }
        else
        {
          if (sqlTokens[i].equalsIgnoreCase("blob"))
          {
            sqlTokens[i]= "bytea";
          }
        }
      }
    }

    // Datetime handling runs after the simple type names have been replaced.
    sqlTokens= modifyDatetime(sqlTokens, "timestamp");

    return sqlTokens;
  }

}
