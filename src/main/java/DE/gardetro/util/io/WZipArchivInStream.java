package DE.gardetro.util.io;

import DE.gardetro.util.StreamHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A WZipArchivInStream provides a simple container class for ZIP files. Each
 * element has a name and may be of any length.
 * You can also use static method unzip(File f, File dir) to unzip given 
 * file to given directory. 
 * 
 */
public class WZipArchivInStream {

  //-------------------------------------------------------------------------
  // +++ Public Methods +++
  //-------------------------------------------------------------------------
  /**Creates WZipArchivInStream from fileName.
   * @param String fileName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public WZipArchivInStream(String fileName) throws FileNotFoundException, IOException {
    this(new File(fileName));
  }
  
  /**Creates WZipArchivInStream from file.
   * @param File file
   * @throws FileNotFoundException
   * @throws IOException
   */
  public WZipArchivInStream(File file) throws FileNotFoundException, IOException {
    this(new FileInputStream(file));
  }
  
  /**
   * The first entry is read eagerly so that readElementName has a name before readElement is first
   * called. An archive without entries is rejected with IOException.
   */
  public WZipArchivInStream(InputStream in) throws IOException {
    zInStream = new ZipInputStream(in);
    try {
      ZipEntry zEntry = null;
      if ((zEntry = zInStream.getNextEntry()) != null)
        elementName = zEntry.getName();
      if (elementName == null)
        throw new IOException("file has wrong format");
    }
    catch (IOException e) {
      zInStream.close();
      throw e;
    }
  }
 
  /**Returns name of the next element.
   * @return element name or <code>null</code> if no more 
   * element available.
   */
  public String readElementName() {
    return elementName;
  }
  
  /**Returns content of the next element. To get name of the next
   * element use readElementName().
   * @return content of the next element as byte array
   * @throws IOException
   */
  public byte[] readElement() throws IOException {
    // This is cleared first so that, after the last entry, readElementName returns null and ends
    // the loop in unzip.
    elementName = null;
    
    byte[] buf = new byte[1024];  
    int len = 0;
    ByteArrayOutputStream outStream = null;
    try {
      outStream = new ByteArrayOutputStream();  

      while (true) {
        len = zInStream.read(buf, 0, buf.length);
        // -1 marks the end of the current entry only. The next entry is positioned here, so the
        // stream always sits one entry ahead of the content returned.
        if (len == -1) {
          ZipEntry zEntry = null;
          if ((zEntry = zInStream.getNextEntry()) != null)
            elementName = zEntry.getName();      
          break;
        }
        outStream.write(buf, 0, len);
      }
    }
    finally {
      if (outStream != null)
        outStream.close();
    }
    // The whole entry is held in memory, so it must fit into one byte array of at most
    // Integer.MAX_VALUE bytes.
    return outStream.toByteArray();
  }

  /**Closes WZipArchivInStream and frees all resources.
   */
  public void close() throws IOException {
    zInStream.close();
  }
  
  /**Unzip given zip-file to a given directory.
   * @param f zip-file
   * @param dir directory to unzip content of zip-file
   * @throws IOException
   */
  public static void unzip(File f, File dir) throws IOException {
    if (f == null || dir == null)
      throw new IOException("f and dir shouldn't be null");

    if (!dir.exists())
      dir.mkdirs();

    if (!dir.isDirectory())
      throw new IOException("dir shouldn't be null and a directory");

    WZipArchivInStream in = null;
    String elementName = null;
    try {
      in = new WZipArchivInStream(f);

      while ((elementName = in.readElementName()) != null) {
        OutputStream outStream = null;
        InputStream inStream = null;
        
        try {
          // The name comes from the loop variable, which was read before readElement replaces the
          // stored name with the next entry's.
          File target = targetFile(dir, elementName);
          if (elementName.endsWith("/")) {
            target.mkdirs();
            in.readElement();
            continue;
          }
          File parent = target.getParentFile();
          if (parent != null)
            parent.mkdirs();
          outStream = new FileOutputStream(target);
          
          inStream = new ByteArrayInputStream(in.readElement());
          
          StreamHelper.pipe(inStream, outStream);          
        }
        finally {
          if (inStream != null)
            inStream.close();
          
          if (outStream != null)
            outStream.close();
        }
      }
    }
    finally {
      if (in != null)
        in.close();
    }
  }

  private static File targetFile(File dir, String elementName) throws IOException {
    // The name is appended as a string, so "../a" under "/data/out" gives "/data/out/../a". That
    // canonicalises to "/data/a" and fails the prefix test.
    File target = new File(dir.getAbsolutePath() + File.separator + elementName);
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // Unlike UnZip, a name resolving to dir itself (for example ".") is rejected, because the bare
    // path lacks the trailing separator.
    if (!path.startsWith(prefix))
      throw new IOException("entry outside target directory: " + elementName);
    return target;
  }

  //-------------------------------------------------------------------------
  // +++ Private Properties +++
  //-------------------------------------------------------------------------
  private ZipInputStream zInStream;
  private String elementName = null;
  
  /**The revision number of this software component.
   */
  public static final String RCS_REVISION = "$Revision: 371444 $";
}
