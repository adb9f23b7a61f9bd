package DE.gardetro.util.io;

import DE.gardetro.util.StreamHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A WZipArchivOutStream provides a simple container class for ZIP files. Each
 * element has a name and may be of any length.
 * You can also use several static methods to create zip archive from 
 * given files.
 * 
 */
public class WZipArchivOutStream {

  /**Creates WZipArchivOutStream from fileName.
   * @param String fileName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public WZipArchivOutStream(String fileName) throws FileNotFoundException, IOException {
    this(new File(fileName));
  }
  
  /**Creates WZipArchivOutStream from file.
   * @param File file
   * @throws FileNotFoundException
   * @throws IOException
   */
  public WZipArchivOutStream(File file) throws FileNotFoundException, IOException {
    this(new FileOutputStream(file));
  }

  /**Creates WZipArchivOutStream from OutputStream.
   * @param OutputStream out
   * @throws NullPointerException if out is <code>null</code>.
   */
  public WZipArchivOutStream(OutputStream out) throws IOException {
    if (out == null)
      throw new NullPointerException("out is null");
    
    // ZipOutputStream wraps out, so close() finishes the archive and closes out as well.
    zOutStream = new ZipOutputStream(out); 
  }
  
  /**Zips given files to a new file with given name.
   * @param zipFile file in that given files will be zipped
   * @param files array with files which should be zipped
   * @return zipFile, or <code>null</code> if <code>files</code> is empty
   * @throws IOException if <code>zipFile</code> or <code>files</code> is
   * <code>null</code> or <code>zipFile</code> is a directory.
   */
  public static File zip(File zipFile, File[] files) throws IOException {
    if (zipFile == null)
      throw new IOException("zipFile is null");

    if (files == null)
      throw new IOException("files is null");
    
    // An empty array returns null without creating or touching zipFile.
    if (files.length == 0)
      return null;
    
    // Parents are created only when the archive does not exist yet. A bare name such as "a.zip"
    // has no parent and is skipped here.
    if (!zipFile.exists() && zipFile.getParentFile() != null)
      zipFile.getParentFile().mkdirs();
    
    // An existing directory is refused before any stream is opened on it.
    if (zipFile.isDirectory())
      throw new IOException("zipFile is a directory");

    WZipArchivOutStream zip = null;
    try {
    
      zip = new WZipArchivOutStream(zipFile);
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        // Null, missing and directory elements are skipped silently, so the archive may hold fewer
        // entries than files, or none.
        if (file == null)
          continue;
        
        if (!file.exists())
          continue;
        
        if (file.isDirectory())
          continue;
        
        // Only the base name is stored. Two files named "x.txt" from different directories give
        // duplicate names, and ZipOutputStream throws ZipException on the second.
        zip.writeElement(file.getName(), file.getAbsolutePath());
      }
    }
    finally {
      if (zip != null)
        zip.close();
    }
    
    return zipFile;
  }

  /**Zips given files into a byte array.
   * @param files array with files which should be zipped
   * @return zipped content, or <code>null</code> if <code>files</code> is empty
   * @throws IOException if <code>files</code> is <code>null</code>
   */
  public static byte[] zip(File[] files) throws IOException {
    if (files == null)
      throw new IOException("files is null");
    
    if (files.length == 0)
      return null;
    
    ByteArrayOutputStream outStream = null;
    WZipArchivOutStream zip = null;
    
    try {
      outStream = new ByteArrayOutputStream();
      zip = new WZipArchivOutStream(outStream);

      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file == null)
          continue;
  
        if (!file.exists())
          continue;
  
        if (file.isDirectory())
          continue;
  
        zip.writeElement(file.getName(), file.getAbsolutePath());
      }
      
      zip.flush(); 
    }
    finally {
      if (zip != null)
        zip.close();
    }
    
    // Read only after close in the finally block, because the central directory is written on
    // close. The flush above alone leaves an incomplete archive.
    return outStream.toByteArray();
  }
  
  /**Adds a new element with the content of the file <code>fileName</code>
   * and <code>elementName</code> as name to the container.
   * 
   * @param elementName the name identifying the entry
   * @param fileName file with content.
   */
  public void writeElement(String elementName, String fileName) throws IOException {

    // The file is closed even when writing the entry fails.
    FileInputStream in = new FileInputStream(fileName);
    try {
      writeElement(elementName, in);
    }
    finally {
      in.close();
    }
  }

  /**Adds a new element with content of <code>in</code> and
   * <code>elementName</code> as name to the container.
   * 
   * @param elementName the name identifying the entry 
   * @param in the content of the element as InputStream
   */
  public void writeElement(String elementName, InputStream in) throws IOException {
    writeName(elementName);
    write(in);
  }

  /**Closes WZipArchivOutStream and frees all resources.
   */
  public void close() throws IOException {
    zOutStream.close();
  }
  
  /**Flushes all buffered data.
   * @throws IOException
   */
  public void flush() throws IOException {
    zOutStream.flush();
  }

  private void write(InputStream in) throws IOException {
    StreamHelper.pipe(in, zOutStream);
  }
  
  private void writeName(String elementName) throws IOException {
    // putNextEntry closes the previous entry first, so entries never overlap.
    zOutStream.putNextEntry(new ZipEntry(elementName));
    zOutStream.flush();
  }

  private ZipOutputStream zOutStream;
  
  /**The revision number of this software component.
   */
  public static final String RCS_REVISION = "$Revision: 371444 $";

}
