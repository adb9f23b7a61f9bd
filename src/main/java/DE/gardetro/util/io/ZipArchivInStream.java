package DE.gardetro.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * A ZipArchivInStream provides a simple container class for gzip-compressed
 * archives. Each element has a name and may be of any length.
 * You can also use static method unzip(File f, File dir) to unzip given 
 * file to given directory. 
 * 
 */
public class ZipArchivInStream {

  //-------------------------------------------------------------------------
  // +++ Public Methods +++
  //-------------------------------------------------------------------------
  /**Creates ZipArchivInStream from fileName.
   * @param String fileName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ZipArchivInStream(String fileName) throws FileNotFoundException, IOException {
    this(new File(fileName));
  }
  
  /**Creates ZipArchivInStream from file.
   * @param File file
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ZipArchivInStream(File file) throws FileNotFoundException, IOException {
    // Both the name and the content are decoded with the platform default charset, matching
    // ZipArchivOutStream's writer.
    this(openReader(file));
  }

  private static InputStreamReader openReader(File file) throws IOException {
    FileInputStream fin = new FileInputStream(file);
    try {
      return new InputStreamReader(new GZIPInputStream(fin));
    }
    catch (IOException e) {
      fin.close();
      throw e;
    }
  }
  
  public ZipArchivInStream(InputStream in) throws IOException {
    this(new InputStreamReader(new GZIPInputStream(in)));
  }
 
  private ZipArchivInStream(InputStreamReader in) throws IOException {
    this.in = new BufferedReader(in);
    boolean ok = false;
    try {

      String line = this.in.readLine();
      if (line == null)
        throw new IOException("file is empty");

      // The first line must be a name line, otherwise IOException is thrown.
      // "<@NAME_OF_ENTRY@>a.txt</@NAME_OF_ENTRY@>" yields "a.txt". A line lacking the end tag gives
      // indexOf -1 and a StringIndexOutOfBoundsException.
      if (line.startsWith("<@NAME_OF_ENTRY@>"))
        elementName = line.substring(line.indexOf(">") + 1, line.indexOf("</@NAME_OF_ENTRY@>"));

      if (elementName == null)
        throw new IOException("file has wrong format");
      ok = true;
    }
    finally {
      if (!ok)
        this.in.close();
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
    elementName = null;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    
    String line = null;
    try {
      while ((line = in.readLine()) != null) {
        
        // Any content line that starts with the begin tag is taken as the next element's name, so
        // element content cannot contain such a line.
        if (line.startsWith("<@NAME_OF_ENTRY@>")) {
          elementName = line.substring(line.indexOf(">") + 1, line.indexOf("</@NAME_OF_ENTRY@>"));
          break;
        }
        else {
          // readLine strips line endings and each line is re-joined with '\n'. CR LF becomes LF,
          // and a final line always ends with '\n'.
          out.write(line.getBytes());
          out.write('\n');
        }
      }
      
    }
    finally {
      out.close();
    }
    
    return out.toByteArray();
  }

  /**Closes ZipArchivInStream and frees all resources.
   */
  public void close() throws IOException {
    in.close();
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

    ZipArchivInStream in = null;
    String elementName = null;
    try {
      in = new ZipArchivInStream(f);

      while ((elementName = in.readElementName()) != null) {
        BufferedWriter writer = null;
        BufferedReader reader = null;
        
        try {
          // FileWriter uses the platform default charset when writing the decoded characters back
          // out.
          writer = new BufferedWriter(new FileWriter(targetFile(dir, elementName)));
          
          reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(in.readElement())));
          
          while (reader.ready()) {
            writer.write(reader.read());
          }
        }
        finally {
          if (writer != null)
            writer.close();
          if (reader != null)
            reader.close();
        }
      }
    }
    finally {
      if (in != null)
        in.close();
    }
  }

  private static File targetFile(File dir, String elementName) throws IOException {
    File target = new File(dir.getAbsolutePath() + File.separator + elementName);
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // As in WZipArchivInStream, a name resolving to dir itself is rejected because the bare path
    // lacks the trailing separator.
    if (!path.startsWith(prefix))
      throw new IOException("entry outside target directory: " + elementName);
    return target;
  }

  //-------------------------------------------------------------------------
  // +++ Private Properties +++
  //-------------------------------------------------------------------------
  private BufferedReader in;
  private String elementName = null;
  
  /**The revision number of this software component.
   */
  public static final String RCS_REVISION = "$Revision: 371444 $";
}
