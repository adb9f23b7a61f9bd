package DE.gardetro.util.pdf;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.awt.print.PrinterJob;
import java.io.File;
import java.util.List;

/**
 * Druckt PDF Dateien im Hintergrund. Mehrere PDF Dokumente werden zunächst 
 * zu einem PDF Dokument zusammengefügt, wobei bei Duplex Policy 
 * DUPLEX_POLICY_DUPLEX ggf. ein leeres Blatt angefügt wird, um die Seitenzahl
 * gerade zu machen. Dieses Dokument wird dann gedruckt.
 * <br><br>
 * Der Druck selbst läuft in einem neuen Thread.<br><br>
 * <h4><code>PageFormat</code> Einstellung</h4><br><br>
 * @see #setFormat(PageFormat)
 * @see DE.gardetro.util.print.A4PageFormat
 * @see PDFPrintHelper
 */
public class PDFPrinterServer extends PDFPrinter { 
	public static final String RCS_REVISION="$Revision: 260272 $";
	/**
	 * Wird vor dem Zusammenfügen des PDF Dokumentes angezeigt.
	 * @see Konfig
	 */
	private String statusMerging;
	/**
	 * Wird kurz vor dem Senden des PDF Dokumentes angezeigt.
	 * @see #statusMerging
	 */
	private String statusSending;
	
	protected PDFPrinterServer(){
		Konfig k=KonfigFactory.getKonfig((getClass().getPackage().getName())+".PDF");
		statusMerging=k.getParam("status.merging");
		statusSending=k.getParam("status.sendingAcrobat");
	}
	
	/**
	 * The page range is ignored and the whole document is printed.
	 */
	protected boolean doPrint(File doc, int startSeite, int endSeite) {
		// startSeite und endSeite sind unwichtig
		return doPrint(doc);
	}
	/**
	 * Wandelt alle gewünschten PDF Dokumente in ein einzelnes PDF Dokument um,
	 * welches gedruckt wird.
	 * @see PDFMerger
	 */
	protected File[] doPrint(File[] docs) {
		List printDocs=validFiles(docs);
		if(printDocs.isEmpty())
			return new File[]{};
		try {
			// Merges on one instance run one at a time.
			synchronized(this) {
				// erzeuge eine gemeinsame Datei
				File mergedDocument=File.createTempFile("merge", ".pdf", getTempDir());
				// config pdf append writer
				PDFMerger appendWriter=new PDFMerger(mergedDocument);
				// Erzwingt bei Duplex eine gerade Seitenzahl
				appendWriter.setForceEvenPageCount(getDuplexPolicy()==DUPLEX_POLICY_DUPLEX);
				for(int docNum=0;docNum<printDocs.size();docNum++) {
					// Cancellation is checked before each file. The partial merge file is then
					// closed and deleted.
					if(isCurrentJobCanceled()) {
						appendWriter.close();
						mergedDocument.delete();
						return new File[]{};
					}
					File nextDoc=(File)printDocs.get(docNum);
					// Progress is zero-based: the first file reports 0 of n, and the final update
					// reports n of n.
					updateState(docNum, printDocs.size(), statusMerging+" ("+nextDoc.getName()+")");
					try {
						appendWriter.append(nextDoc);
					} catch(Exception ex) {
						appendWriter.close();
						mergedDocument.delete();
						throw ex;
					}
				}
				appendWriter.close();
				updateState(printDocs.size(), printDocs.size(), statusSending);
				// Dispatches to the overriding doPrint(File), so a subclass decides how the merged
				// file is printed.
				doPrint(mergedDocument);
				// Returns the merged input files, not whether printing succeeded.
				return (File[])printDocs.toArray(new File[printDocs.size()]);
			}
		}catch(Exception e) {
			throw new DegRTException(e);
		}
	}
	/**
	 * Druckt im Hintergrund ein PDF Dokument.
	 * @see PDFPrintHelper
	 * @param doc
	 */
	protected boolean doPrint(File doc) {
		PDFPrintHelper printer=new PDFPrintHelper(doc);
		// query the PrintHelper for permission to print to hard
		// copy.  This property can be set by each pdf
		if(!printer.havePermissionToPrint()) {
			printer.dispose();
			return false;
		}
		PrinterJob printerJob=java.awt.print.PrinterJob.getPrinterJob();
		// One copy, scaled to fit the printable area, with no page setup dialog.
		boolean isPrintEnabled=printer.setupPrintJob(printerJob, 1, true, false, isShowPrinterDialog(), getFormat());
		if(isPrintEnabled) {
			printer.printInBackground(printerJob);
		} else {
			printer.dispose();
		}
		return isPrintEnabled;
	}
}
