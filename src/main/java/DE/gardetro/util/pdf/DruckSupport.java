/*
 * Declares the printing service that PDFDokument hands its files to; DruckSupportLocator supplies
 * it and registers the Swing one when none is set.
 */
package DE.gardetro.util.pdf;

import java.io.File;

public interface DruckSupport {

    /**
     * Zu druckende Datei als Parameter
     */
    public void drucken(File file);

    /**
     * Seitenansicht anzeigen 
     */
    public void seitenAnsicht(File file, String bezeichnung);
    
    public boolean isSeitenansichtMoeglich();

    public static final String RCS_REVISION = "$Revision: 200631 $";
}
