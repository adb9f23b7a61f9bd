package DE.gardetro.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Klasse, die einzelne Dateien oder alle Dateien eines Verzeichnisses verschieben kann.
 */
public class FileMover {
    public static final String RCS_REVISION = "$Revision: 200822 $";

    /**
     * Verschiebt alle Dateien aus einem Backup-Verzeichnis in ein gegebenes
     * Verzeichnis.
     * @param sourceDirectory   Source-Verzeichnis.
     * @param destinationDirectory  Destination-Verzeichnis.
     * @return  rc.
     */
    public static final boolean moveAllFiles(
    		String sourceDirectory, 
    		String destinationDirectory) {
    	
        // noetige Variablen deklarieren...
        File[] filesToBackup = null;
        // Precondition: sourceDirectory must name an existing directory, otherwise listFiles
        // returns null.
        String sourceFile = null;
        String destFile = null;
        // Stays false when the directory holds no regular files, so an empty source is reported as
        // failure.
        boolean rc = false;
        // alle Dateinamen (auch die der Verzeichnisse) aus dem Backup-Verzeichnis holen und
        // in ein File-Objekt-Array stecken...
        filesToBackup = new File(sourceDirectory).listFiles();
        // ...und nur alle normalen Dateien in das Backup-Verzeichnis verschieben :-)
        for(int i = 0; i < filesToBackup.length; i++) {
            // Subdirectories are skipped, not moved recursively. Each target is
            // destinationDirectory joined with "/" and the plain file name.
            if(!filesToBackup[i].isDirectory()) {
                // der Name der Quelldatei, auf der die Operation ausgefuehrt werden soll...
                sourceFile = filesToBackup[i].getAbsolutePath();
                // ...und der Name der Zieldatei ermitteln...
                destFile = new File(
                		destinationDirectory + "/" + filesToBackup[i].getName()
                		).getAbsolutePath();
                // ...und die eigentliche Operation durchfuehren:
                rc = moveFile(sourceFile, destFile);
                // Stops at the first failure. Files already moved stay in the destination.
                if(!rc)
                	return rc;
            }
        }
        return rc;
    }

    /**
     * Verschiebt eine Datei.
     * @param sourceFileName    Quelldatei.
     * @param destinationFileName   Zieldatei.
     * @return  rc.
     */
    public static final boolean moveFile(String sourceFileName, String destinationFileName) {
    	
        boolean erfolg = false;
        File sourceFile = null;
        
        // A move is a copy followed by a delete. If the copy fails, the source is left untouched.
        erfolg = copyFile(sourceFileName, destinationFileName);
        
        if(!erfolg)
        	return erfolg;
        
        sourceFile = new File(sourceFileName);

        // Returns false if the source cannot be deleted after copying, which leaves the file in
        // both places.
        return(sourceFile != null && sourceFile.delete());
    }

    /**
     * Kopiert eine Datei.
     * @param sourceFileName Quelldatei.
     * @param destinationFileName Zieldatei.
     * @return rc.
     */
    public static final boolean copyFile(String sourceFileName, String destinationFileName) {
        // Variablen deklarieren...
        InputStream fileStreamIn = null;
        OutputStream fileStreamOut = null;

        // Any exception is logged and reported as false. A partly written destination file stays
        // on disk.
        try {
            // die Streams besorgen:
            fileStreamIn = new BufferedInputStream(new FileInputStream(sourceFileName));
            fileStreamOut = new BufferedOutputStream(new FileOutputStream(destinationFileName));
            StreamHelper.pipe(fileStreamIn, fileStreamOut);
        }
        catch (Exception e) {
        	Log.logger().error("Fehler beim Verschieben von " + sourceFileName + " nach " + destinationFileName, e);
            return false;
        }
        finally {
            // Closing the buffered output stream writes its remaining bytes to the destination
            // file.
            StreamHelper.closeStream(fileStreamOut);
            StreamHelper.closeStream(fileStreamIn);
        }
        return true;
    }    
}
