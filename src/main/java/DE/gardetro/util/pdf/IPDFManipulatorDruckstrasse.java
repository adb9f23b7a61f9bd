package DE.gardetro.util.pdf;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementations stamp the print-line text onto an existing PDF and rotate landscape pages; a
 * null steuersatzDruckstrasse means rotation only.
 */
public interface IPDFManipulatorDruckstrasse {

    /** 
     * 
     * Manipuliert eine PDF-Datei, die sich im übergebenen {@link InputStream pdfIn} befindet und schreibt das Ergebnis 
     * in die {@link OutputStream}.
     * Auf die Datei wird folgende Änderungen vorgenommen:
     * - Text für die Druckstraße des DE, wenn der Steuersatz nicht null ist
     * - Drehung von Querformatseiten
     * 
     * @param steuersatzDruckstrasse  Text des Steuersatzes für die Druckstraße.
     *                                Darf null sein. 
     * @param pdfIn der {@link InputStream} mit der PDF-Datei, die modifiziert werden soll
     * @param pdfOut der {@link OutputStream}, in den das öder verarbeitete PDF-Dokument geschrieben wird
     */
    public void apply(String steuersatzDruckstrasse, InputStream pdfIn, OutputStream pdfOut);

    public static final String RCS_REVISION = "$Revision: 472556 $";
}
