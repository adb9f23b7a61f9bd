/*
 * Unpacks every entry of a ZIP archive into a target directory, creating that directory when
 * absent. zipDateiEntpacken walks the entries in archive order, checks each target path with
 * pruefeZiel, creates its parent folders with baueVerzeichnisstruktur, and copies file entries in
 * 16 KB chunks. The archive and both streams live in static fields shared by all calls, so the
 * method is synchronized and its finally block closes whichever of them is set.
 */
package DE.gardetro.util.io;

import DE.gardetro.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks ZIP archives into a directory.
 */
public class UnZip {

  private static ZipFile zipDatei = null;
    
  private static BufferedInputStream bis = null;
  private static BufferedOutputStream bos = null;
  
  
  //--------------------------------------------------------------------------------------------------------
  // +++ Public Methods +++
  //--------------------------------------------------------------------------------------------------------
  public static synchronized void zipDateiEntpacken(File archive, File verzeichnis) throws IOException {

    try {
      if (!verzeichnis.exists()) {
        verzeichnis.mkdirs();
      }

      zipDatei = new ZipFile(archive);
      Enumeration entries = zipDatei.entries();

      byte[] buffer = new byte[16384];
      int len;

      while (entries.hasMoreElements()) {
        ZipEntry zipDateiEingang = (ZipEntry) entries.nextElement();
        String dateiName = zipDateiEingang.getName();
        // The check runs before any folder is created, so an escaping entry such as "../x" under
        // /tmp/out (canonical /tmp/x) throws before anything is written for it.
        File zielDatei = pruefeZiel(dateiName, verzeichnis);

        baueVerzeichnisstruktur(dateiName, verzeichnis);

        if (!zipDateiEingang.isDirectory()) {

          bos = new BufferedOutputStream(new FileOutputStream(zielDatei));
          bis = new BufferedInputStream(zipDatei.getInputStream(zipDateiEingang));

          // The copy loop stops when read returns -1 at the end of the entry.
          while ((len = bis.read(buffer)) > 0) {
            bos.write(buffer, 0, len);
          }

          try {
            bos.close();
          }
          catch (IOException e) {
            Log.logger().warn("UnZipBufferedOutputStreamNichtGeschlossen", e);
            throw new RuntimeException(e);
          }
          
          try {
            bis.close();
          }
          catch (IOException e) {
            Log.logger().warn("UnZipBufferedInputStreamNichtGeschlossen", e);
            throw new RuntimeException(e);
          }
          
        }
      }
    }
    finally {
      try {
        if (bos != null) {
          bos.close();
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }

      try {
        if (bis != null) {
          bis.close();
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }

      try {
        if (zipDatei != null) {
          zipDatei.close();
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  
  private static File pruefeZiel(String dateiName, File verzeichnis) throws IOException {
    File ziel = new File(verzeichnis, dateiName);
    String basis = verzeichnis.getCanonicalPath();
    String pfad = ziel.getCanonicalPath();
    // The trailing separator stops a sibling such as /tmp/out2 from passing as a prefix of
    // /tmp/out.
    String praefix = basis.endsWith(File.separator) ? basis : basis + File.separator;
    // Equality is accepted so an entry that resolves to the target directory itself passes.
    if (!pfad.equals(basis) && !pfad.startsWith(praefix)) {
      throw new IOException("entry outside target directory: " + dateiName);
    }
    return ziel;
  }

  private static void baueVerzeichnisstruktur(String dateiName, File verzeichnis) {
    
    int lastIndex = dateiName.lastIndexOf('/');

    // With no slash, lastIndex is -1 and the prefix is empty, so dir is verzeichnis itself; for
    // "a/b/c.txt" the prefix is "a/b/".
    String internalPathToEntry = dateiName.substring(0, lastIndex + 1);
    File dir = new File(verzeichnis, internalPathToEntry);

    if (!dir.exists()) {
      dir.mkdirs();
    }
  } 
  
  /* (non-Javadoc)
   * RCS Version: $Revision: 428299 $
   */
  public static final String RCS_REVISION = "$Revision: 428299 $";

  
}
