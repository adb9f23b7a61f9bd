package DE.gardetro.util;

import DE.gardetro.allg.Konfig;

/**
 * <pre>
 * 
 *    Dient als Schnittstelle für die die Klasse <code>CSVReader</code>, mit deren Hilfe CSV-Dateien
 *    geparst werden.
 *    Die <code>CSVReader</code>eigene
 *    <code>Methode start()</code>
 *    deligiert an die <code>CSVHandler</code>-Implementierungen
 *    <code>checkRow()</code>
 *    und
 *    <code>readRow()</code> 
 *    weiter.
 * 
 * </pre>
 */
public interface CSVHandler
{
	
	/** gibt an, dass alles in Ordnung ist */
	public static final int OK = 0;

	/** gibt an, dass die aktuelle Zeile geskippt und der Lesevorgang an der
	 *  naechsten Stelle weitergemacht werden soll */
	public static final int CONTINUE = 1;

	/** gibt an, dass hier ein Fehler aufgetreten ist. */
	public static final int ERROR = 2;

	/** gibt an, dass hier ein Warnung aufgetreten ist. */
	public static final int WARNING = 3;

	/** gibt an, dass der momentane Einlesevorgang abgebrochen werden soll. */
	public static final int BREAK = 4;

	/** gibt an, dass ein Ende der Datei erreicht worden ist nach dem ersten
	 *  	Verarbeitungsvorgang. */
	public static final int END = 5;
	
	/** Der Detenseparator, an dem ein CSV-File geteilt wird */
	public static final String SEPARATOR = ";";
	

	/**
	* <pre>
	*               
	*            	Validiert und prueft die Zeile einer CSV-Datei und macht 
	*            	noetige Formatierungsbewegungen, vor <code>readRow()</code>
	*            	angewendet.
	*				
	* </pre>
	* 
	* Zweck : 		Validation, Pruefung der Integritaet, Formatierung
	* Aufgabe:		Pruefe und reagiere falls notig 
	* 
	* @param			csvRow  die zu verarbeitende Zeile
	* @param			indexRow	Zeilennummer in der CSV-Datei
	* @return      	ReadResult oder new ReadResult(CSVHandler.OK), 
	* 				CSVReader tuet die Datei bis dahin behandeln
	*/
	public ReadResult checkRow(String csvRow, int indexRow);
	
	/**
	 * <pre>
	 *               
	 *               Das Ergebnis von dem Verarbeitungsvorgang einer Zeile wird in
	 *               einem <code>ReadResult</code>-Objekt verpackt und als 
	 *               return zurück an <code>CSVReader</code> gegeben.
	 *				
	 * </pre>
	 * 
	 * Zweck : 		Verarbeitungsvorgang der <code>csvRow</code>
	 * Aufgabe:		Verarbeite die Zeile der CSV-Datei 
	 * 
	 * @param			csvRow  	die Zeile der CSV-Datei, die zu verarbeiten ist
	 * @param			indexRead	Zeilenindex der CSV-Datei (ohne leere Zeilen) 
	 * @param			csvRowIndex	Zeilennummer in der CSV-Datei
	 * @return      	ReadResult
	 */
	public ReadResult readRow(String csvRow, int indexRead, int csvRowIndex);
	
	/**
	 * <pre>
	 *               
	 *            	Schreibt das Resultat von <code>readRow()</code> weg.
	 *
	 * </pre>
	 * 
	 * @param 			result		Rueckgabeparameter von readRow
	 * @param			indexWrite 	Beschreibungsindex der zu beschreibenden Datei
	 */
	public void writeRow(Object result, int indexWrite);
	
	/**
	 * Zweck : 		Ermittelt den Namen der Datei, die von <code>CSVReader</code> gelesen wird
	 * Aufgabe:		Name der Lesedatei 
	 * Info Meth:	Callback CSVReader
	 * 
	 * @param			pathName	Verzeichnisname der Dateien
	 * @return			Dateiname
	 */
	public String createFileName(String pathName);
	
	/**
	* <pre>
	*               
	*            	Damit die GUI untereinander nicht so spinnt, meldet
	*				<code>CSVReader</code> den erzielten Fortschritt beim
	*				Lesevorgang. In dieser Meldung steht die aktuelle 
	*				Position und die Laenge der zu bearbeitenden Datei.
	*				Anhand dessen kann GUI einen Fortschrittsbalken einstellen.
	* 
	* </pre>
	* 
	* Zweck : 		Fortschritt vom Lesevorgang von CSV durch <code>CSVReader</code>
	* 				melden.
	* Aufgabe:		Reagiere falls noetig
	* Info Meth:	GUI
	* 
	* @param			indexByte	der Index der zurzeit behandelte Datei
	* @param			fileLength	die Laenge der Datei in Bytes
	*/
	public void reactOfProgress(int indexByte, int fileLength);
	
	/**
	* <pre>
	*               
	*            	Abfragende Methode
	* 
	* </pre>
	* 
	* @return       Konfig
	*/
	public Konfig getKonfig();

	/** Revisions-info (damit RCS das mit erfasst) */
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
