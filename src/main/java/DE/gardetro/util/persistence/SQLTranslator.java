package DE.gardetro.util.persistence;

import DE.gardetro.allg.ParamNotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Bearbeitet versionsspezifische Anpassungen in SQL-Anweisungen, um gemeinsame
 * Ausführung der Anweisungen zu ermöglichen.
 * 
 */
public class SQLTranslator {

	/**
	 * Fehlercodes, die ignoriert werden sollen.
	 */
	private final int[] errorCodesIgnore = new int[] {-206, -217, -218, -674, -319, -329, -634, -623, -8300 };
	
	protected static final String CONSTRAINT = "constraint";
	
	private Map<String, String> dateConversion;
	
	/**
	 * Es wird der Name des konkreten Übersetzers erwartet. Die Klasse wird geladen
	 * und instanziiert. Gelingt das nicht, wird ein Standard-SQLTranslator geliefert.
	 * 
	 * @param translator Name der Übersetzer-Klasses
	 * @return Den konkreten Übersetzer
	 */
	public static SQLTranslator getInstance (String translator) {
		
		try {

			// A null or blank name, or any failure to load or instantiate the class, yields the
			// base translator.
			if (translator != null && translator.trim().length() > 0) {
				
				try {
					Class transClass = Class.forName(translator);
					
					// The class needs an accessible no-argument constructor; a class that is not a
					// SQLTranslator throws ClassCastException, which is not caught.
					return (SQLTranslator) transClass.newInstance();
				}
				catch (ClassNotFoundException e) {
					// egal
				} catch (InstantiationException e) {
					// egal
				} catch (IllegalAccessException e) {
					// egal
				}					
			
			}
		}
		catch (ParamNotFoundException  p) {
			// egal
		}
				
		return new SQLTranslator();
		
	}

	/**
	 * Bearbeitet alle SQL-spezifischen Übersetzungen.
	 * 
	 * @param sqlAnweisung	Anweisung, in der eventuell zu übersetzen ist.
	 * @return 	geänderte(falls erforderlich) Anweisung.
	 */
	public String modifySQL(String sqlAnweisung) {
		// The base class returns the statement unchanged; subclasses override this to translate.
		sqlAnweisung = prepareBeforeModify(sqlAnweisung);
		return sqlAnweisung;
	}
	
	/**
	 * Vorbereitung, die in {@link SQLTranslator#modifySQL} vor den Modifikationen aufgerufen wird.
	 * Hier bleibt die Anweisung unverändert.
	 * 
	 * @param sqlAnweisung  	Anweisung, in der eventuell zu prüfen ist.
	 * @return  das SQL-Statement nach der Vorbereitung.
	 */
	protected String prepareBeforeModify(String sqlAnweisung) {		
		return sqlAnweisung;
	}
		
	
	/**
	 * Liefert Fehlercodes, die ignoriert werden sollen.
	 * 
	 * @return Integer-Array mit Fehlercodes.
	 */
	public int[] getErrorCodesIgnore() {
		// Returns the array itself, so a caller changing it changes this instance's list.
		return errorCodesIgnore;
	}
	
	/**
	 * Mutiert das Tabellen-Synonym.
	 * 
	 * @param tabname	Name
	 * @return   Synonym
	 */
	public String modifyTablename (String tabname) {
		return tabname;
	}
	
	
	/**
	 * Prüft, ob der Tabellenname gültig sein könnte. Hier immer true.
	 * 
	 * @param tn	Tabellenname
	 * @return		true, wenn die Tabelle existieren könnte, false, wenn sicher nicht
	 */
	public boolean isValidTabName(String tn) {
		
		return true;
		
	}
	
    /**
     * Ersetzt in einem String alle vorkommenden Werte durch einen anderen.
     * Die Suche erfolgt ohne Beachtung der Gross-/Kleinschreibung.
     * @param aStr zu veraendernder String
     * @param such Suchstring
     * @param ersetz Ersatzstring
     * @return der String nach dem Ersetzen
     */
    protected String replaceAll(String aStr, String such, String ersetz) {
 
    	// An empty search string would match at the same position forever, and a replacement equal
    	// to it ignoring case changes nothing, so both return the input.
    	if( 0 == such.compareToIgnoreCase(ersetz) || 0 == such.length() ) {
            return aStr;
        }
 
        int len = such.length();
        int pos = 0;
        // Matches are searched in the lower-case copy, but text is copied from the original, so
        // unmatched parts keep their case. Example: ("A(b", "(", " (") gives "A (b".
        String strUpper = aStr.toLowerCase();
        String suchUpper = such.toLowerCase();
        StringBuffer result = new StringBuffer();
        int nPos;
 
        do {
            nPos = strUpper.indexOf( suchUpper, pos );
            if( -1 != nPos ) {
                result.append( aStr.substring( pos, nPos ) );
                result.append( ersetz );
                // Scanning resumes after the match, so inserted text is never searched again.
                pos = nPos + len;
            }
            else {
                result.append( aStr.substring( pos ) );
            }
        }
        while( -1 != nPos );
 
        return result.toString();
    }

	/**
     * Zerlegt die SQL-Anweisung in Tokens.
     * ggf. Fehler weil Kommentare aus mehreren Token bestehen
	 * 
	 * @param sql  SQL-Anweisung
	 * @return  String-Array mit Token
	 */
	protected String[] getSQLTokens(String sql) {
    	
        // Semicolons and whitespace are separators and never appear in the tokens.
        StringTokenizer stto = new StringTokenizer(sql, "; \t\n\r\f");
        int 	anz = stto.countTokens();
        String[] star = new String[anz];
        
        for (int i = 0; i < anz; i++) {
            star[i] = stto.nextToken();
        }
        return mergeStringTokens(star);
    }
    
	/**
	 * Fasst Token, die zu einem String-Literal in Hochkommata gehören, wieder zu einem Token zusammen.
	 * 
	 * @param tokens Token der Anweisung
	 * @return Token mit zusammengefassten Literalen
	 */
	private String[] mergeStringTokens(String[] tokens) {
		
		List<String> resList = new ArrayList<String>();
		boolean inString = false;
		String string = "";
		
		for (String tok : tokens) {
			// A token opening a quote starts a literal, and the closing token ends it, joined with
			// single spaces. Example: "'a", "b", "c'" become "'a b c'".
			if (tok.startsWith("'") && !tok.endsWith("'")) {
				inString = true;
				string = tok;
			}
			else if (tok.endsWith("'") && !tok.startsWith("'")) {
				if (inString) {
					string = string + " " + tok;
					resList.add(string);
					inString = false;
				}
				else {
					resList.add(tok);
				}
			}
			else if (inString) {
				string = string + " " + tok;
			}
			else {
				resList.add(tok);
			}
		}
		if (inString) {
			resList.add(string);
		}
		return resList.toArray(new String[0]);
	}
	
	/**
     * SQL-Anweisung mit einzelnen Zeichen formatieren.
	 * 
	 * @param tokens  Token der Anweisung
	 * @return	die neu formatierte Anweisung
	 */
	protected String getSQLString(String tokens[]) {
    	
        if (tokens.length == 0) {
        	return "";
        }
        
        // Blanked and null tokens after the first are skipped, so removed tokens leave no extra
        // spaces.
        StringBuffer b = new StringBuffer(tokens[0]);
        for (int i = 1; i < tokens.length; i++) {
            
                if (tokens[i] != null && tokens[i].length() > 0) {
                    b.append(" " + tokens[i]);
                }
            
        }
        return b.toString();
    }

	/**
     * Bearbeitet die Konstruktion <primary / foreign / Unique> <constraint name>
     * Man verlagert quasi den Konstraint-name in die Spezifikation vor "constraint".
	 * 
	 * @param sqlTokens Token der SQL-Anweisung
	 * @return Token nach Konvertierung
	 */
	protected String[] modifyCreateConstraint(String[] sqlTokens) {
        
        for (int i = 0; i < sqlTokens.length; i++) {
        
            // Moves a trailing constraint name in front of the key. Example: ", primary key (a)
            // constraint pk" becomes ", constraint pk primary key (a)". The keyword must not be
            // the first token, since i - 1 is read.
            if (sqlTokens[i].compareToIgnoreCase("primary") == 0 || 
                sqlTokens[i].compareToIgnoreCase("foreign") == 0 ||
                sqlTokens[i].compareToIgnoreCase("unique") == 0) {
            
            	int constrPos;
            	int opendBrackets = 0;
                for (constrPos = i + 1; constrPos < sqlTokens.length && sqlTokens[constrPos].compareToIgnoreCase(CONSTRAINT) != 0
                		&& !(opendBrackets == 0 && sqlTokens[constrPos].equals(",")); constrPos++) {
                    opendBrackets += sqlTokens[constrPos].equals("(") ? 1 : sqlTokens[constrPos].equals(")") ? -1 : 0;
                }
                
                	// The search ends at the next comma outside brackets, so only the key's own
                	// clause is searched; if no "constraint" follows there, nothing is changed.
                	if (constrPos + 1 < sqlTokens.length && sqlTokens[constrPos].compareToIgnoreCase(CONSTRAINT) == 0) {
	                    String cName = konvertConstraintName(sqlTokens[constrPos + 1]);
	                    // If "constraint" already precedes the key, only the name is appended.
	                    if (sqlTokens[i - 1].compareToIgnoreCase(CONSTRAINT) == 0) {
	                        sqlTokens[i - 1] = sqlTokens[i -1] + " " + cName;
	                    }
	                    else {
	                        sqlTokens[i - 1] = sqlTokens[i - 1] + " " + sqlTokens[constrPos] + " " + cName;
	                    }
	                    sqlTokens[constrPos] = "";
	                    sqlTokens[constrPos + 1] = "";
                	}                
        	}        
        }
        return sqlTokens;
    }

	/**
     * Entfernt die Angaben 'extent size' bzw. 'next size' samt Wert.
	 * 
	 * @param sqlTokens Token.
	 * @return Token
	 */
	protected String[] removeExtentSize(String[] sqlTokens) {
        
        for (int i = 0; i < sqlTokens.length; i++) {
            // Needs the value token after "size". Example: "extent size 16" blanks all three
            // tokens.
            if (i + 2 < sqlTokens.length) { 
                if ((sqlTokens[i].compareToIgnoreCase("extent") == 0 ||
                     sqlTokens[i].compareToIgnoreCase("next") == 0) && 
                    sqlTokens[i + 1].compareToIgnoreCase("size") == 0) {
                    sqlTokens[i] = "";
                    sqlTokens[i + 1] = "";
                    sqlTokens[i + 2] = "";
                }
            }
        }
        return sqlTokens;
    }

	/**
     * Ersetzt den Typ datetime samt seiner Qualifier durch einen passenden Datumstyp.
	 * 
	 * @param sqlTokens Token
	 * @param newType Ersatztyp, falls kein passender Typ gefunden wird
	 * @return Token
	 */
	protected String[] modifyDatetime(String[] sqlTokens, String newType) {
        
        for (int i = 0; i < sqlTokens.length; i++) {
            if (sqlTokens[i].equalsIgnoreCase("datetime")) {
                
            	// Reads the third token after "datetime" (with fewer tokens newType is used). Example:
            	// "datetime year to second" maps "second" to timestamp; an unmapped qualifier gets
            	// newType.
            	String dateColTypeName = i + 3 < sqlTokens.length ? (String) getDateConversion().get(sqlTokens[i + 3].toLowerCase()) : null;  // letzter Qualifier an dieser Stelle
                sqlTokens[i] = dateColTypeName == null ? newType : dateColTypeName;  
                int opendBrackets = 0;
                
                // dem Standardtyp brauchen wir nur noch die Nullmöglichkeit mitzugeben.
                for (int p = i + 1; p < sqlTokens.length && !isDatetimeEnd(sqlTokens, p, opendBrackets); p++) {
                    // Blanks tokens up to a comma, "not", a closing bracket at depth zero or a
                    // stop word. The comma is kept, so "datetime year to day," becomes "date ,".
                    int k = sqlTokens[p].indexOf(',');
                    if (k >= 0) {  
                        sqlTokens[p] = sqlTokens[p].substring(k);  // abschließendes ',' merken
                        break;
                    }
                    else {  // merken wg. eingeklammerter Option
                        // Counts only bare bracket tokens, so a qualifier option in brackets does
                        // not end the scan early.
                        if (sqlTokens[p].compareTo("(") == 0 ) {
                            opendBrackets++;
                        }
                        else if (sqlTokens[p].compareTo(")") == 0 ) {
                            opendBrackets--;
                        }                      
                        sqlTokens[p] =  ""; 
                    }
                }
            }
        }
        return sqlTokens;
    }
    
    
	/**
     * Entfernt bei jedem 'varchar' innerhalb der Klammer alles ab dem Komma bis
     * vor die schliessende Klammer.
	 * 
	 * @param aStr zu bearbeitende Anweisung
	 * @return uebearbeitetes String
	 */
	protected String modifyVarchar(String aStr) {
		
		int vPos = -1, kommaPos, klammerAuf, klammerZu;
		
		do {
			// Example: "varchar (20 , 5)" becomes "varchar (20)". The comma must lie between the
			// next "(" and ")". The search restarts after each hit, so every occurrence is
			// handled.
			vPos = aStr.toLowerCase().indexOf("varchar", vPos + 1);			
			if( -1 != vPos ) {
				kommaPos = aStr.indexOf(",", vPos);
				klammerAuf = aStr.indexOf("(", vPos);
				klammerZu = aStr.indexOf(")", vPos);
				if( kommaPos > klammerAuf && kommaPos < klammerZu) {
					aStr = aStr.substring(0, kommaPos) + aStr.substring(klammerZu);
				}
			}
		}
		while( -1 != vPos );
		return aStr;
	}

	/**
     * In einem Constraint-Namen Sonderzeichen filtern
	 * 
	 * @param string Constraint
	 * @return bearbeiteten Constraint-Namen
	 */
	protected String konvertConstraintName(String string) {
        string = replaceAll(string, ";", "");
        return string;
        
    }

	/** 
     * Liefert eine Map mit Konvertierung von Datums-Qualifiern in einen
     * SQL3-Datumstyp.
	 * @return Map mit Konversionswerten
	 */
	protected Map<String, String> getDateConversion() {
		
        // Built once per instance. Keys are lower case and lookups lower-case the qualifier;
        // "year" has no entry and falls back to the default type.
        if (dateConversion == null) {
        	
            dateConversion = new HashMap<String, String>();
            
            dateConversion.put("month", "date");
            dateConversion.put("day", "date");
            
            dateConversion.put("hour", "timestamp");
            dateConversion.put("minute", "timestamp");
            dateConversion.put("second", "timestamp");
            dateConversion.put("fraction", "timestamp");
        }
        return dateConversion;
    }
	
	/**
	 * "Verhindert", dass innerhalb von String-Literalen ' ' substituiert wird.
	 * Versucht, String-Literale zu maskieren
	 * @param sqlCmd SQL-Anweisung
	 * @return SQL-Anweisung mit ersetzten Zeichen
	 */
	protected String maskLiterals(String sqlCmd) {

		String res = "";
		// Example: "x = 'a b'" becomes "x = 'a`b'". Padding added around ",", ":", "=" and
		// brackets is first collapsed inside the literal. Semicolons, line breaks and double quotes
		// in it are masked as well, so neither their removal or replacement nor the tokenizer
		// reaches them.
		if (sqlCmd.matches("(?s).*'.*'.*") || sqlCmd.matches("(?s).*'.*'$")) {
			for(int literalPos = sqlCmd.indexOf("'"); literalPos >= 0 && sqlCmd.indexOf("'", literalPos+1) > literalPos; literalPos = sqlCmd.indexOf("'")) {
				//In den bis zum nächsten ' gefundenen Teil werden alle Blanks durch ` ersetzt
				res += sqlCmd.substring(0,literalPos);
				String literal = sqlCmd.substring(literalPos, sqlCmd.indexOf("'", literalPos+1)+1).replaceAll(" , ", ",");
				res += literal.replaceAll(" : ", ":").replaceAll(" = ", "=").replaceAll(" \\( ", "(").replaceAll(" \\) ", ")").replaceAll(" ", "`").replace(';', '\u001f')
					.replace('\n', '\u001e').replace('\r', '\u001d').replace('"', '\u001c');
				sqlCmd = sqlCmd.substring(sqlCmd.indexOf("'", literalPos+1)+1);
	
			}
			if (sqlCmd.length() > 0) res += sqlCmd; // Textfragment haben keine weiteren strings mehr, also unveränderten Rest dran haengen
		} else {
			res = sqlCmd;
		}
			
		return res;
	}
	
	/**
	 * "Entmaskiert" die Statements (also mit beliebigem Blank substituieren).
	 * @param sqlCmd maskierte SQL-Anweisung
	 * @return SQL-Anweisung mit Blanks statt `
	 */
	protected String unmaskLiterals(String sqlCmd) {
		// Every backtick becomes a space, including ones present before masking. Semicolons, line
		// breaks and double quotes masked inside literals come back.
		return sqlCmd.replaceAll("`"," ").replace('\u001f', ';')
				.replace('\u001e', '\n').replace('\u001d', '\r').replace('\u001c', '"');
	}


	/**
     * Hilfsmethode zur Modifikation der Default-Optionen von Datum.
	 * 
	 * @param sqlTokens Token
	 * @param p Index
	 * @param opendBrackets Anzahl geöffneter Klammern
	 * @return true oder false
	 */
	private boolean isDatetimeEnd(String[] sqlTokens, int p, int opendBrackets) {
		// "not" ends the datetime part, so "not null" survives. A ")" at depth zero closes the
		// column list and is kept.
		return sqlTokens[p].equalsIgnoreCase("not") || 
				(sqlTokens[p].compareTo(")") == 0 && opendBrackets == 0) ||
				isStopWord(sqlTokens[p]);
	}
	
	/**
	 * Liefert true, wenn kein weitere Datetime-Angaben der Spalte.
	 * 
	 * @param word  einzelnes Token
	 * @return true oder false
	 */
	private boolean isStopWord (String word) {
		return  word.equalsIgnoreCase("union") || 
				word.equalsIgnoreCase("and") || 
				word.equalsIgnoreCase("or") || 
				word.equalsIgnoreCase("order") || 
				word.equalsIgnoreCase("=");
	}
	
    /**
     * Version angeben.
     */
    public static final String RCS_REVISION = "$Revision: 301353 $";

}
