package DE.gardetro.util;

/**
 * <pre>
 * 
 *    Erbe fuer die Resultate die von der Methode <code>checkRow()</code> und
 *    <code>readRow()</code> zurueckkommen. Es sind nur Hilfsmethoden, mit denen der
 *    Entwickler sich Arbeit sparen kann.
 * 
 * </pre>
 */
public abstract class AbstractCSVHandler implements CSVHandler
{

	/**
	 * <pre>
	 * 
	 *    Erzeugt einen Warnung-Resultat fuer die Methode <code>checkRow()</code> und
	 *    <code>readRow()</code> zurueckkommen. Der Resultat von <code>readRow()</code>
	 *    wird dann in der Berichtsliste <code>CSVReader.getErrorList()</code> eingetragen.
	 *    Der <code>csvRow</code> bis dahin wird in der Schreibdatei geschrieben.
	 * 
	 * </pre>
	 *
	 * @param   meldung   die gewünschte Warnung-Meldung
	 * @return new ReadResult(CSVHandler.WARNING, meldung)
	 */
	protected ReadResult createWarningResult(String meldung)
	{
		// From readRow, CSVReader writes the result and also records the message. From checkRow, a
		// warning is not recorded, and the row goes on to readRow as if it were OK.
		return new ReadResult(CSVHandler.WARNING, meldung);
	}

	/**
	 * <pre>
	 * 
	 *    Erzeugt einen Fehler-Resultat fuer die Methode <code>checkRow()</code> und 
	 *    <code>readRow()</code> zurueckkommen. Der Resultat von <code>readRow()</code> 
	 *    wird dann in der Berichtsliste <code>CSVReader.getErrorList()</code> eingetragen. 
	 *    Der <code>csvRow</code> bis dahin wird nicht in der Schreibdatei geschrieben.
	 *  
	 * </pre>
	 *
	 * @param   meldung   die gewünschte Fehler-Meldung
	 * @return new ReadResult(CSVHandler.ERROR, meldung)
	 */
	protected ReadResult createErrorResult(String meldung)
	{
		// From either method, the message goes to the error list and the row is skipped without
		// being written, so the write index does not advance.
		return new ReadResult(CSVHandler.ERROR, meldung);
	}


	/**
	 * <pre>
	 * 
	 *    Erzeugt einen - Resultat fuer die Methode <code>checkRow()</code> und 
	 *    <code>readRow()</code> zurueckkommen. <code>CSVReader</code> tuet die 
	 *    <code>csvRow</code> nicht behandeln und geht gleich zu naechste Zeile.
	 *  
	 * </pre>
	 *
	 * @return new ReadResult(CSVHandler.CONTINUE, null)
	 */
	protected ReadResult createContinueResult()
	{
		// The message stays null. From checkRow, the row is skipped silently. From readRow, no
		// branch in CSVReader matches, so nothing is written or recorded.
		return new ReadResult(CSVHandler.CONTINUE, null);
	}

	/**
	 * <pre>
	 * 
	 *    Erzeugt einen - Resultat fuer die Methode <code>checkRow()</code> und 
	 *    <code>readRow()</code> zurueckkommen. <code>CSVReader</code> aufhoeren als
	 *    eine Fehler erkannt wurde. Berichtet Fehler dem User.
	 *  
	 * </pre>
	 * 
	 * @param	meldung	die gewünschte Fehlermeldung
	 * @return	new ReadResult(CSVHandler.BREAK, meldung)
	 */
	protected ReadResult createBreakResult(String meldung)
	{
		// The message is recorded and start() returns false at once. The reader is still closed.
		return new ReadResult(CSVHandler.BREAK, meldung);
	}
	
	/**
	 * <pre>
	 * 
	 *    Erzeugt einen OK - Resultat fuer die Methode <code>checkRow()</code> und 
	 *    <code>readRow()</code> zurueckkommen. Der <code>csvRow</code> bis dahin
	 *    wird in der Schreibdatei geschrieben.
	 *  
	 * </pre>
	 *
	 * @return new ReadResult(CSVHandler.OK, null)
	 */
	protected ReadResult createOKResult()
	{
		return new ReadResult(CSVHandler.OK, null);
	}
	
	
	/**
	 * <pre>
	 * 
	 *    Erzeugt einen END - Resultat fuer die Methode <code>checkRow()</code> und 
	 *    <code>readRow()</code> zurueckkommen. <code>CSVReader</code> halt an
	 *    und macht normal Programmausstieg.
	 *  
	 * </pre>
	 *
	 * @return new ReadResult(CSVHandler.END, null)
	 */
	protected ReadResult createEndResult()
	{
		// Stops the loop. start() returns true, and rows already written remain.
		return new ReadResult(CSVHandler.END, null);
	}
	

	public static final String RCS_REVISION = "$Revision: 200631 $";

}
