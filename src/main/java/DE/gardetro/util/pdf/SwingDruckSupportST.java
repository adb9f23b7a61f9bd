package DE.gardetro.util.pdf;

import DE.gardetro.util.extprog.ExterneProgramme;

import java.io.File;

/**
 * Drucken und Seitenansicht ueber das fuer "pdf" eingetragene externe Programm.
 */
public class SwingDruckSupportST implements DruckSupport {

	
	/*
	 * (non-Javadoc)
	 * @see DE.gardetro.util.pdf.DruckSupport#isSeitenansichtMoeglich()
	 */
	@Override
	public boolean isSeitenansichtMoeglich() {
		// Always true, because the preview is handed to the external program.
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see DE.gardetro.util.pdf.DruckSupport#drucken(java.io.File)
	 */
	@Override
	public void drucken(File f) {
		// Datei im externen Programm fuer "pdf" oeffnen
		if( f != null) {
			// Printing only opens the file in the external program registered for "pdf". Printing
			// itself happens there. A null file is ignored.
			ExterneProgramme.getInstance().starteExternesProgrammFuerDatei("pdf", f.getAbsolutePath());
		}
	}



	/*
	* (non-Javadoc)
	* @see DE.gardetro.util.pdf.DruckSupport#seitenAnsicht(java.io.File, java.lang.String)
	*/
	@Override
	public void seitenAnsicht(File file, String titel) {
		// Datei im externen Programm fuer "pdf" oeffnen
		if( file != null) {
			// This does the same as drucken. Preview and print differ only in what the user does
			// in the external program.
			ExterneProgramme.getInstance().starteExternesProgrammFuerDatei("pdf", file.getAbsolutePath());
		}
	}


	/**
	 * ExtCSVN
	 */
	public static final String RCS_REVISION = "$Revision: 291973 $";

}
