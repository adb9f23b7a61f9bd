package DE.gardetro.util.pdf;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.print.A4PageFormat;

import java.awt.print.PageFormat;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * Printer für PDF Dokumente. Es können einzelne Dokumente als Byte oder File 
 * Array übergeben werden. 
 * Werden mehrere Dokumente übergeben, werden diese zusammengefügt. 
 * Ist Duplex Policy auf Duplex gesetzt, wird ein leeres Blatt eingefügt, um 
 * die Seitenzahl gerade zu machen.<br><br>
 * Siehe <code>setFormat()</code> wie das Papierformat gewählt werden kann.
 * Standard ist DIN A4. <br><br>
 * Ein gestarteter Druckauftrag kann mit cancelCurrentJob() abgebrochen
 * werden.<br><br>
 * Außerdem ist der Drucker ein Observable. Dies erlaubt es einem 
 * Listener den aktuellen Status eines Prints zu überwachen.
 */
public abstract class PDFPrinter extends Observable {
	public static final int DUPLEX_POLICY_UNKNOWN = 0, DUPLEX_POLICY_SIMPLEX = 1,
			DUPLEX_POLICY_DUPLEX = 2;
	public static final String RCS_REVISION="$Revision: 286642 $";

	protected PDFPrinter(){}
	
	@Deprecated
	public void setShowPrintDialog(boolean showPrintDialog) {
		setShowPrinterDialog(showPrintDialog);
	}
	/**
	 * true, wenn ein Druck Dialog angezeigt werden soll, sonst false
	 */
	public void setShowPrinterDialog(boolean showPrinterDialog) {
		this.showPrinterDialog = showPrinterDialog;
	}
	
	/**
	 * Setzt die Duplexstrategie. 
	 * @param DUPLEX_POLICY_SIMPLEX wenn einseitig gedruckt wird, 
	 * DUPLEX_POLICY_DUPLEX wenn doppelt seitig gedruckt wird, 
	 * DUPLEX_POLICY_UNKNOWN wenn bei jedem Druckauftrag nachgefragt werden
	 * soll
	 */
	public void setDuplexPolicy(int duplexPolicy) {
		this.duplexPolicy = duplexPolicy;
	}
	
	/**
	 * Setzt das Verzeichnis, in dem temporäre Dateien abgelegt werden.
	 */
	public void setTempDir(File tempDir) {
		// An existing plain file is rejected. A missing directory is created together with its
		// parents.
		if(tempDir.exists() && tempDir.isFile()) {
			throw new DegRTException("Temporary directory is a file");
		}
		if(!tempDir.exists()) {
			tempDir.mkdirs();
		}
		this.tempDir=tempDir;
	}

	public boolean isShowPrinterDialog() {
		return showPrinterDialog;
	}

	public int getDuplexPolicy() {
		return duplexPolicy;
	}

	/**
	 * Gibt die Anzahl der im momentanen Druckauftrag enthaltenen Dokumente
	 * zurück.
	 */
	public int getTotalNumberOfDocuments() {
		return totalNumberOfDocuments;
	}

	/**
	 * Gibt den aktuellen Status des Druckprozesses zurück.
	 */
	public String getCurrentState() {
		return currentState;
	}

	/**
	 * Zählt die aktuelle Position in einer Sequenz von Dokumenten.
	 */
	public int getCurrentDocumentNumber() {
		return currentDocumentNumber;
	}

	/**
	 * Gibt das temporäre Verzeichnis zurück. Kann null zurückgeben!
	 * @see #setTempDir(File)
	 */
	public File getTempDir() {
		return tempDir;
	}

	/**
	 * Druckt ein PDF Dokument.
	 * @param pdfDoc PDF Dokument
	 */
	public boolean print(File pdfDoc) {
		// Each public print call clears the cancel flag first, so a cancel from an earlier job
		// does not stop the next one.
		canceled=false;
		return doPrint(pdfDoc);
	}

	/**
	 * Druckt ein PDF Dokument.
	 * @param pdfDoc PDF Dokument
	 * @param startPage erste Seite
	 * @param endPage letzte Seite
	 */
	public boolean print(File pdfDoc, int startPage, int endPage) {
		canceled=false;
		return doPrint(pdfDoc, startPage, endPage);
	}

	/**
	 * Druckt viele PDF Dokumente.
	 * @param pdfDocs Feld mit PDF-Dokumenten
	 * @return abgearbeitete Dateien
	 */
	public File[] print(File[] pdfDocs) {
		canceled=false;
		return doPrint(pdfDocs);
	}

	/**
	 * Druckt PDF Dokument als byte Array. Das Dokument wird in eine temporäre
	 * Datei im temporären Verzeichnis (siehe <code>setTempDir()</code>)
	 * geschrieben.<br> Die temporäre Datei wird beim Beenden der VM entfernt.
	 * @param doc Dokument
	 * @see #newTempFile(File)
	 */
	public final boolean print(byte[] doc) {
		// The temp file is not deleted here and is only removed on VM exit. If tempDir is null,
		// File.createTempFile falls back to the default temp directory.
		return print(newTempFile(doc,tempDir));
	}

	/**
	 * Setzt/bekommt das Format der zu druckenden PDF Seiten fest.
	 * @see DE.gardetro.util.print.A4PageFormat
	 * @see java.awt.print.PageFormat
	 */
	public PageFormat getFormat() {
		return format;
	}
	public void setFormat(PageFormat format) {
		this.format=format;
	}

	/**
	 * Druckt einen Seitenbereich eines als byte[] übergebenen PDF Dokumentes.
	 * Das Dokument wird in eine temporäre Datei im temporären Verzeichnis 
	 * (siehe <code>setTempDir()</code>) geschrieben, die nach dem Druck 
	 * wieder gelöscht wird.
	 * @param doc
	 */
	public final boolean print(byte[] doc, int startPage, int endPage) {
		// The temp file is deleted in finally even if printing throws. Failures while deleting are
		// ignored.
		File tmpFile = newTempFile(doc,tempDir);
		try{
			return print(tmpFile, startPage, endPage);
		} finally {
			try {
				tmpFile.delete();
			}catch(Exception e) {
				// Ignore
			}
		}

	}

	/**
	 * Bricht den momentanen PDFPrinter Job ab. Eventuelle Endlosschleifen
	 * sollen mit isCurrentJobCanceled() entdeckt werden und somit
	 * beendet werden.
	 */
	public void cancelCurrentJob() {
		// This only sets a flag. Subclasses must poll isCurrentJobCanceled to actually stop.
		canceled=true;
	}

	/**
	 * @deprecated
	 * Setzt den Namen des PDF Dokumentes. Soll geerbt werden und liefert default
	 * kein Ergebnis.
	 * @param set n/a
	 */
	@Deprecated
	public void setBezeichnung(String set) {
	}

	/**
	 * Hier wird der PDF Druck ausgeführt.
	 * @param doc PDF Datei
	 */
	protected abstract boolean doPrint(File doc);

	/**
	 * Hier wird der PDF Druck ausgeführt.
	 * @param doc PDF Datei
	 * @param startPage erste Seite
	 * @param endPage letzte Seite
	 * @see #print(File)
	 */
	protected abstract boolean doPrint(File doc, int startPage, int endPage);

	/**
	 * Druckt mehrere PDF Dokumente.
	 * @param docs zu druckende Dokumente
	 * @return abgearbeitete Dateien
	 */
	protected abstract File[] doPrint(File[] docs);

	/**
	 * Gibt alle existierenden Elemente in <code>files</code> zurück.
	 * 
	 * @param files Suchgröße
	 */
	protected List validFiles(File[] files) {
		// A null array gives an empty list. Null entries and files that do not exist are dropped,
		// while order and duplicates are kept.
		List erg=new LinkedList();
		if(files==null)
			return erg;
		for(Iterator it=Arrays.asList(files).iterator();it.hasNext();) {
			File aktuell=(File) it.next();
			if((aktuell!=null)&&aktuell.exists())
				erg.add(aktuell);
		}
		return erg;
	}

	/**
	 * Liefert zurück, ob der Druckvorgang abgebrochen wurde.
	 * @see #cancelCurrentJob()
	 */
	protected boolean isCurrentJobCanceled() {
		return canceled;
	}

	/**
	 * Speichert die derzeitige Druckerposition (Beispiel: 3/5: einseitig ...
	 * @param aktDok derzeitiges Dokument (z.B. 3)
	 * @param totalZahlDok gesamte Anzahl (z.B. 5)
	 * @param state PDF Status (z.B. "über I8N" )
	 */
	protected void updateState(int aktDok, int totalZahlDok, String state) {
		currentDocumentNumber=aktDok;
		totalNumberOfDocuments=totalZahlDok;
		currentState=state;
		// Observable.notifyObservers does nothing unless setChanged was called first.
		super.setChanged();
		super.notifyObservers();
	}

	/**
	 * Erzeugt eine temporäre Datei.
	 * @param dir Verzeichnis, in das temporäre Datei abgelegt werden soll
	 * @return temporäre Datei
	 */
	protected static File newTempFile(File dir) {
		// Uses a 12-hour clock. createTempFile adds its own unique part, so calls within the same
		// second still get distinct files.
		SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yy-hh.mm.ss");
		try {
			File neu=File.createTempFile("Temp-"+sdf.format(new Date()),".pdf",dir);
			// The file is removed only when the VM exits.
			neu.deleteOnExit();
			return neu;
		}catch(IOException ex) {
			throw new DegRTException(ex);
		}
	}

	/**
	 * Erstellt temporäre PDF, in die das Dokument abgespeichert wird. Die
	 * Datei liegt im durch die Systemeigenschaft <code>"java.io.tmpdir"</code>
	 * bestimmten Verzeichnis.
	 * @param doc abzuspeicherndes Dokument
	 */
	public static File newTempFile(byte[] doc) {
		// Uses the directory given by the java.io.tmpdir system property.
		return newTempFile(doc, new File(System.getProperty("java.io.tmpdir")));
	}

	/**
	 * Erstellt temporäre PDF, in die das Dokument abgespeichert wird. Liegt in
	 * beliebigem Verzeichnis.
	 * @param doc abzuspeicherndes Dokument
	 * @see #setTempDir(File)
	 */
	public static File newTempFile(byte[] doc, File dir) {
		File neu=newTempFile(dir);
		try {
			// If opening or writing fails, including on a null array, the partial file is deleted
			// and the error is rethrown as DegRTException.
			OutputStream out=new FileOutputStream(neu);
			out=new BufferedOutputStream(out);
			try {
				out.write(doc);
			} finally {
				out.close();
			}
			return neu;
		}catch(Exception e) {
			neu.delete();
			throw new DegRTException(e);
		}
	}

	////////// Data Members //////////////////////////
	/**
	 * Globale Abbruchflag 
	 */
	private volatile boolean canceled=false;
	private boolean showPrinterDialog;
	/**
	 * Defaults are an unknown duplex policy, an A4 page format, no temp directory and no print
	 * dialog.
	 */
	private int duplexPolicy=DUPLEX_POLICY_UNKNOWN;
	private PageFormat format=new A4PageFormat();
	private String currentState;
	private int currentDocumentNumber, totalNumberOfDocuments;
	private File tempDir;
}
