package DE.gardetro.util.pdf;

import java.io.File;

/**
 * Drucken ueber den PDFPrinter und Seitenansicht im PDFViewer.
 */
public class SwingDruckSupport implements DruckSupport {

	
	/*
	 * (non-Javadoc)
	 * @see DE.gardetro.util.pdf.DruckSupport#drucken(java.io.File)
	 */
	@Override
	public void drucken(File f) {
		// A null printer or a null file makes this call do nothing, with no message.
		PDFPrinter printer = PDFFactory.getPrinter();
		if (f != null && printer != null) {
			// The printer dialog is requested on every print from this class.
			printer.setShowPrinterDialog(true);
			printer.print(f);
		}
	}



	/*
	* (non-Javadoc)
	* @see DE.gardetro.util.pdf.DruckSupport#isSeitenansichtMoeglich()
	*/
	@Override
	public boolean isSeitenansichtMoeglich() {
		return true;
	}


	/*
	* (non-Javadoc)
	* @see DE.gardetro.util.pdf.DruckSupport#seitenAnsicht(java.io.File, java.lang.String)
	*/
	@Override
	public void seitenAnsicht(File file, String titel) {
		if (file != null) {
			// Each call opens a new viewer with printing enabled. Closing it disposes only that
			// window.
			showPDFViewer(new PDFDokument(file),titel);
		}
	}


	/*
	* Den Viewer anzeigen
	*/
	private void showPDFViewer(PDFDokument dok, String titel) {
		new PDFViewer(dok, titel).show();
	}


	/**
	 * ExtCSVN
	 */
	public static final String RCS_REVISION = "$Revision: 200631 $";

}
