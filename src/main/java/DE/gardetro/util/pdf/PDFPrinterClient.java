package DE.gardetro.util.pdf;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.meldung.MeldungProzessor;

import java.io.File;

/**
 * Druckt PDF Dateien wie {@link PDFPrinterServer}, zeigt dabei aber stets
 * den Drucker Dialog an.<br><br>
 * Werden mehrere Dateien übergeben und ist die Duplex Policy unbekannt, wird
 * der Benutzer gefragt, ob doppelseitig gedruckt werden soll.
 * @see DE.gardetro.util.print.A4PageFormat
 * @see PDFPrintHelper
 * @see #setFormat(PageFormat)
 */
public class PDFPrinterClient extends PDFPrinterServer {
	public static final String RCS_REVISION="$Revision: 200822 $";
	
	public PDFPrinterClient() {
		// Zeige stets Drucker Dialog
		setShowPrinterDialog(true);
	}
	/**
	 *  @throws DegRTException falls beim Zusammenfügen oder Drucken ein Fehler
	 *      aufgetreten ist
	 */
	protected File[] doPrint(File[] dateien) {
		// Falls mehrere Dateien: Frage, ob Duplex oder normales Drucken.
		if((getDuplexPolicy()==DUPLEX_POLICY_UNKNOWN)&&(dateien.length>1)){
			Konfig k=KonfigFactory.getKonfig((PDFPrinterClient.class.getPackage().getName())+".PDF");
			String rc=MeldungProzessor.frageJaNein(k.getParam("dialog.duplex"));
			// Answering "abbrechen" returns an empty array and nothing is printed.
			if(rc.equalsIgnoreCase("abbrechen"))
				return new File[]{};
			setDuplexPolicy(rc.equalsIgnoreCase("ja")?DUPLEX_POLICY_DUPLEX:DUPLEX_POLICY_SIMPLEX);
		}
		return super.doPrint(dateien);
	}
}
