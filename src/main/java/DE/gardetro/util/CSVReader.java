package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.util.degexception.ExceptionManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <pre>
 * 
 *    Allgemeiner Parser einer CSV-Datei. Implementationen der Schnittstelle 
 *    <code>CSVHandler</code> enthalten noetige Spezifikationen, um letzten Endes die Dateienlesen 
 *    und Schreibvorgaenge zu leisten. Der Pfad der zu lesenden Datei wird
 *    von <code>CSVHandler.createFileName(String)</code> ermittelt.
 *    	
 *	Standard-Prozess-Ablauf:
 *		- die <code>csvRow</code> wird mit <code>checkRow()</code> geprueft und das Resultat
 *			 per <code>ReadResult</code> gemeldet -> act on for each result
 *		- bei Fehler, Resultat landet in der Berichtsliste. >csvRow< wird geskippt und Lesevorgang
 *			geht weiter
 *		- Bei keinem Fehler wird <code>readRow()</code> aufgerufen mit >csvRow< als 
 *			Parameter. Das Resultat meldet per ReadResult dem 
 *			CSVReader sein Inhalt und betreffend Anweisungen.
 * 
 * </pre>
 */
public class CSVReader 
{
	
	
	/**
	 * <pre>
	 *               
	 *               Liest die CSV-Datei, deren Name der <code>CSVHandler</code> aus 
	 *               <code>path</code> ermittelt. Die Zeilen werden vom 
	 *               <code>CSVHandler</code> geprueft und verarbeitet.
	 *  
	 * </pre>
	 * 
	 * @return		false, wenn der Lesevorgang abgebrochen wurde, sonst true
	 * Pre: <code>getCSVHandler() != null</code>
	 * 		<code>getPath() != null</code>
	 */
	public boolean start()
	{
		BufferedReader csvReader = null;
		int indexRow = 0;
		
		String csvFileName = getCSVHandler().createFileName(getPath());
		int readingFileLength = getFileSize(csvFileName);
		int indexByte = 0;
		
		try 
		{ 
			// FileReader decodes with the platform default charset, the same one getIndexByte uses
			// for its byte counts.
			csvReader = new BufferedReader(new FileReader(csvFileName));
			
			// setzt die Lese- und Schreibindizes zurueck
			this.setIndexRead(0);
			// Reset on every run, so the first non-blank line gets read index 1 and the first
			// written row gets write index 1.
			this.setIndexWrite(0);
						
			//Alle rows der CSV-Datei durchgehen
			while (csvReader.ready())
			{
				String csvRow = csvReader.readLine();
				// indexRow counts every physical line, blank ones included, so it matches line
				// numbers in the file. indexRead counts only non-blank lines.
				indexRow++;

				//Berechnet den Index der zu Bearbeitende Datei und 
				//gibt ihm an GUI zurueck.
				indexByte = getIndexByte(indexByte, csvRow);
				// Progress runs behind the file length by the line terminators that readLine
				// strips. Three lines "ab" ending in CRLF report 6 of 12 bytes.
				getCSVHandler().reactOfProgress(indexByte, readingFileLength);
				
				//prueft ob csvRow leer ist
				if (csvRow == null || csvRow.trim().length() == 0) continue;
				
				//erhoeht nach naechster Zeile, um groeßer Index zu bekommen
				this.setIndexRead( getIndexRead() + 1);

				//Validierung wird behandelt
				ReadResult checkerResult = 
					getCSVHandler().checkRow(csvRow, indexRow);
				// checkRow must not return null, since getInfo is called on the result directly.
				// OK and WARNING both fall through to readRow.
				if (checkerResult.getInfo() == CSVHandler.ERROR)
				{
					getErrorList().add(checkerResult.getMeldung());
					continue;
				}
				else if (checkerResult.getInfo() == CSVHandler.CONTINUE)
					continue;
				else if (checkerResult.getInfo() == CSVHandler.END)
					break;
				else if (checkerResult.getInfo() == CSVHandler.BREAK)
				{
					getErrorList().add(checkerResult.getMeldung());
					return false;
				}

				//Verarbeitung der Zeile findet hier statt
				ReadResult readerResult = 
					getCSVHandler().readRow(csvRow, getIndexRead(), indexRow);
				// A null result counts as OK, and writeRow receives null.
				if (readerResult == null || readerResult.getInfo() == CSVHandler.OK)
				{
					// Incremented before writeRow, so write indices start at 1 and count only
					// written rows.
					this.setIndexWrite(getIndexWrite() + 1);
					//Schreibet Resultat bis dahin
					getCSVHandler().writeRow(readerResult == null ? null : readerResult.getResult(), getIndexWrite());
				} 
				
				else if (readerResult.getInfo() == CSVHandler.WARNING)
				{
					this.setIndexWrite(getIndexWrite() + 1);
					//Schreibet Resultat bis dahin
					getCSVHandler().writeRow(readerResult.getResult(), getIndexWrite());

					//Meldet Warnung der Fehlerliste hin
					getErrorList().add(readerResult.getMeldung());
				}							
				
				else if (readerResult.getInfo() == CSVHandler.ERROR)
				{
					// The row is not written and the write index keeps its value. A CONTINUE from
					// readRow matches no branch and likewise skips the row without a message.
					getErrorList().add(readerResult.getMeldung());
					continue;
				}
				
				else if (readerResult.getInfo() == CSVHandler.END)
					break;
										
				//Break-Resultat sagt: melde und brich den Lesevorgang ab
				else if (readerResult.getInfo() == CSVHandler.BREAK)
				{
					getErrorList().add(readerResult.getMeldung());
					return false;
				}
			}
		} 
		
		catch (IOException e) 
		{
			// The error is shown and start() returns false, as for a BREAK result.
			ExceptionManager.getManager().addAndShow(e);
			return false;
		} 
		finally {
			// Close failures are ignored so they cannot replace the result of the run.
			if (csvReader != null) 
				try { csvReader.close(); } 
				catch (Exception e){}
		}
		
		return true;
	}

	/**
	 * <code> startFileChooser() </code> erhaelt den Dateiname mit Hilfe
	 * eines <code>JFileChooser</code>
	 * 
	 * <code> startFileChooser(boolean csvFile) :
	 * boolean, wenn true -> File() ansonsten -> Verzeichnis()
	 * </code>
	 * 
	 * @return	true, wenn eine gueltige Auswahl getroffen wurde, sonst false
	 */
	public boolean startFileChooser(boolean fileAuswahl)
	{
		// konfig is read inside the anonymous filter, so it must stay effectively final.
		Konfig konfig = getCSVHandler().getKonfig();
		String defaultPath = konfig.getParam(DEF_DIR);
			
		final JFileChooser fC = new JFileChooser(defaultPath);
		if (fileAuswahl)
			fC.setFileFilter(new FileFilter()
			{
				public boolean accept(File f)
				{
					// Only the file name is lowered, so the configured ending must be lower case
					// to match. An ending of ".CSV" would match no file.
					return f.isDirectory() || f.getName().toLowerCase().endsWith(konfig.getParam(CSV_END));
				}
				
				public String getDescription()
				{
					return konfig.getParam(CSV_TYP);
				}
			});
		else
			fC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			
		fC.setDialogTitle(konfig.getParam(CSV_HEADER));
		// The mnemonic parameter must hold at least one character, or charAt throws.
		fC.setApproveButtonMnemonic(konfig.getParam(CSV_MNEM).charAt(0));
		fC.setApproveButtonToolTipText(konfig.getParam(CSV_ST));
		fC.setAcceptAllFileFilterUsed(false);
		fC.setMultiSelectionEnabled(false);
		
		// Anything other than APPROVE_OPTION (0), such as cancel or a dialog error, leaves the
		// path unchanged.
		if (fC.showDialog(null, konfig.getParam(CSV_BT)) != 0)
			return false; 

		File selectFile = fC.getSelectedFile();
		if (fileAuswahl)
		{
			// Empty files are rejected as well as missing ones.
			if (selectFile == null	|| !selectFile.exists() || fC.getSelectedFile().length() < 1L)
				return false;		
		}
		else
		{
			if (!selectFile.isDirectory())
				return false;
		}
		
		// The path is set only after a valid choice.
		this.setPath(selectFile.getAbsolutePath());
		return true;
	}
	
	/**
	 * Prueft, ob die Datei existiert und geoeffnet werden kann.
	 */
	public boolean existFile(String path)
	{
		// Returns true only if the file can be opened for reading. The stream is closed right
		// away.
		boolean result = true;
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
		} catch (FileNotFoundException e) {
			result = false;
		}
		
		if (in != null) {
			try {
				in.close();
			} catch (IOException e2) {
				//wir lassen das mal gut sein
			}
		}
		
		return result;
	}
	
	
	/**
	 * Bestimmt Laenge der Datei
	 * @return the length of the file denoted by this abstract pathname.
	 * The return value is unspecified if this pathname denotes a directory.
	 */	
	public int getFileSize(String fileName)
	{
		File file = new File(fileName);
		// Narrowing to int keeps only the low 32 bits of the length, so from 2 GiB upward the
		// value differs from the real size.
		return (int) file.length();
		 
	}	
		
	
	/**
	 * Berechnet den Index der zu Bearbeitende Datei und 
	 * gibt ihm an GUI zurueck.
	 * 
	 * @param indexByte
	 * @param row
	 * @return 	die aktuelle Stelle des Verarbeitungsvorgangs 
	 * 			in der zu lesende Datei
	 */
	public int getIndexByte(int indexByte, String row)
	{
		// Counts encoded bytes in the default charset. Under UTF-8, "ä" counts as 2.
		int rowByteLength = 
			row == null ? 0 : row.getBytes().length;
		return indexByte + rowByteLength;
	}
	
	/** @return gibt Instanz des zu verwendenen CSV-Handlers zurueck */
	public CSVHandler getCSVHandler() {
		return this.handler;
	}
	/** setzt die entsprechende CSV-Handler */
	public void setCSVHandler(CSVHandler handler) {
		this.handler = handler;
	}

	/** @return gibt den Pfad zurueck, aus dem der Dateiname ermittelt wird */
	public String getPath() {
		return this.path;
	}
	/** setzt den Pfad, aus dem der Dateiname ermittelt wird */
	public void setPath(String path) {
		this.path = path;
	}
	
	/** @return Berichtsliste */
	public List getErrorList() {
		// Created on first use and never cleared here, so messages from earlier start() calls
		// remain.
		if (errorList == null)
			errorList = new ArrayList();
		return errorList;
	}
	
	public int getIndexRead() {
		return indexRead;
	}
	private void setIndexRead(int indexRead) {
		this.indexRead = indexRead;
	}
	
	public int getIndexWrite() {
		return indexWrite;
	}
	/**
	 * Private, so only start() moves the indices.
	 */
	private void setIndexWrite(int indexWrite) {
		this.indexWrite = indexWrite;
	}
	
	private CSVHandler handler;
	private String path;
	private List errorList;
	private int indexRead;
	private int indexWrite;
	
	//Konfig-Params
	private static final String DEF_DIR = "DateiAuswahl.DefaultDir";
	private static final String CSV_END = "DateiAuswahl.DateiEnde";
	private static final String CSV_HEADER = "DateiAuswahl.Title";
	private static final String CSV_MNEM = "DateiAuswahl.Button.Mnemonic";
	private static final String CSV_ST = "DateiAuswahl.Button.ToolTip";
	private static final String CSV_BT = "DateiAuswahl.Button.Title";
	private static final String CSV_TYP = "DateiAuswahl.DateiTyp";
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
