package DE.gardetro.util.pdf;

import DE.gardetro.util.extprog.ExterneProgramme;

import java.io.File;

/**
 * Druckt PDF Datei, indem das für PDF Dateien konfigurierte externe Programm
 * gestartet wird.<br><br>
 * WICHTIG: Kein Hinblickbehalten des Jobs!!!
 * Voraussetzung ist, dass ein PDF Programm installiert und konfiguriert ist!
 * @see DE.gardetro.util.extprog.ExterneProgramme
 */
public class PDFPrinterClientExternesProgramm extends PDFPrinterClient {
	public static final String RCS_REVISION="$Revision: 391174 $";
	public PDFPrinterClientExternesProgramm(){}
	/**
	 * The file is handed to the external program configured for "pdf". This returns true without
	 * waiting for or watching the print, and returns false for null.
	 */
	protected boolean doPrint(File doc) {
		if(doc!=null){
			ExterneProgramme.getInstance().starteExternesProgrammFuerDatei("pdf",doc.getAbsolutePath());
			return true;
		}else{
			return false;
		}
	}
}
