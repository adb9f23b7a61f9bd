package DE.gardetro.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stellt elementare Funktioenn zum Zippen und Entzippen von Dateien zur Verfuegung.
 */
public class FileZipper {
    /* Versionskontrolle: */
    public static final String RCS_REVISION = "$Revision: 200822 $";

    /**
     * Komprimiert eine Datei.
     * @param sourceFileName    Quelldatei.
     * @param zipFileName   Zieldatei.
     * @return  rc.
     */
    public static final boolean zipFile(String sourceFileName, String zipFileName) {
        // Variablen deklarieren...
        InputStream fileStreamIn = null;
        OutputStream zipStream = null;

        // Writes a single gzip stream, not a zip archive. Any exception yields false without
        // logging.
        try {
            // die Streams besorgen...
            fileStreamIn = new BufferedInputStream(new FileInputStream(sourceFileName));
            zipStream = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(zipFileName)));

            // ...und die Daten umschaufeln:
            StreamHelper.copyStream(fileStreamIn, zipStream);
        }
        catch (Exception e) {
            return false;
        }
        finally {
            // Closing the outer buffered stream also closes the GZIPOutputStream, which writes the
            // gzip trailer. Without it the file is incomplete.
            StreamHelper.closeStream(zipStream);
            StreamHelper.closeStream(fileStreamIn);
        }
        return true;
    }

	/**
	 * Entkomprimiert eine Datei.
	 * @param zipFileName   komprimierte Datei.
	 * @param targetFileName    zu entpackende Datei.
	 * @return  rc.
	 */
    public static boolean unzipFile(String zipFileName, String targetFileName) {
        // Variablen deklarieren...
        OutputStream fileStreamOut = null;
        InputStream zipStream = null;

        // The source must be gzip data. Otherwise the GZIPInputStream constructor throws and the
        // method returns false.
        try {
            zipStream = new FileInputStream(zipFileName);
            zipStream = new BufferedInputStream(new GZIPInputStream(zipStream));
            fileStreamOut = new BufferedOutputStream(new FileOutputStream(targetFileName));
            StreamHelper.copyStream(zipStream, fileStreamOut);
        }
        catch (Exception e) {
            return false;
        }
        finally {
            StreamHelper.closeStream(fileStreamOut);
            StreamHelper.closeStream(zipStream);
        }
        return true;
    }
}
