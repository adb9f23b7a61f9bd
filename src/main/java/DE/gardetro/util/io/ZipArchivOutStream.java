package DE.gardetro.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.GZIPOutputStream;

/**
 * A ZipArchivOutStream provides a simple container class for gzip-compressed
 * archives. Each element has a name and may be of any length.
 * You can also use several static methods to create zip archive from 
 * given files.
 * 
 */
public class ZipArchivOutStream {

  /**Creates ZipArchivOutStream from fileName.
   * @param String fileName
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ZipArchivOutStream(String fileName) throws FileNotFoundException, IOException {
    this(new File(fileName));
  }
  
  /**Creates ZipArchivOutStream from file.
   * @param File file
   * @throws FileNotFoundException
   * @throws IOException
   */
  public ZipArchivOutStream(File file) throws FileNotFoundException, IOException {
    this(new FileOutputStream(file));
  }

  /**Creates ZipArchivOutStream from OutputStream.
   * @param OutputStream out
   * @throws NullPointerException if out is <code>null</code>.
   */
  public ZipArchivOutStream(OutputStream out) throws IOException {
    if (out == null)
      throw new NullPointerException("out is null");
    
    // The whole archive is one gzip stream of text in the default charset. Elements are not
    // compressed separately and cannot be read out of order.
    this.out = new BufferedWriter(new OutputStreamWriter(new GZIPOutputStream(out)));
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
    
    // An empty array returns null without creating zipFile.
    if (files.length == 0)
      return null;
    
    // Parents are created only for a new archive. A bare name without a parent is skipped.
    if (!zipFile.exists() && zipFile.getParentFile() != null)
      zipFile.getParentFile().mkdirs();
    
    if (zipFile.isDirectory())
      throw new IOException("zipFile is a directory");

    ZipArchivOutStream zip = null;
    try {
    
      zip = new ZipArchivOutStream(zipFile);
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file == null)
          continue;
        
        if (!file.exists())
          continue;
        
        if (file.isDirectory())
          continue;
        
        // Only the base name is written and duplicates are not detected. ZipArchivInStream.unzip
        // then writes the same target twice, and the later element wins.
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
    
    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    ZipArchivOutStream zip = null;
    
    try {
      zip = new ZipArchivOutStream(outStream);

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
      // Closing a ByteArrayOutputStream has no effect, so the gzip trailer written by zip.close
      // still lands in it. The bytes are complete when read after close.
      outStream.close();
      
      if (zip != null)
        zip.close();
    }
    
    return outStream.toByteArray();
  }
  
  /**Adds a new element with the content of the file <code>fileName</code>
   * and <code>elementName</code> as name to the container.
   * 
   * @param elementName the name identifying the entry
   * @param fileName file with content.
   */
  public void writeElement(String elementName, String fileName) throws IOException {
    // The name is written before the file is opened. If opening fails, the name line is already in
    // the stream with no content after it.
    writeName(elementName);
    
    // The file is read as text in the default charset, not as raw bytes.
    BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
    try {
      write(in);
    }
    finally {
      in.close();
    }
  }

  /**Adds a new element with content of <code>in</code> and
   * <code>elementName</code> as name to the container.
   * 
   * @param elementName the name identifying the entry 
   * @param in the content of the element as BufferedReader
   */
  public void writeElement(String elementName, BufferedReader in) throws IOException {
    writeName(elementName);
    write(in);
  }

  /**Closes ZipArchivOutStream and frees all resources.
   */
  public void close() throws IOException {
    out.close();
  }
  
  /**Flushes all buffered data.
   * @throws IOException
   */
  public void flush() throws IOException {
    out.flush();
  }

  private void write(BufferedReader in) throws IOException {
    char[] buf = new char[1024];   
    int len = 0;
    char last = '\n';
    
    while (true) {
      len = in.read(buf, 0, buf.length);
      if (len == -1)
        break;
      
      out.write(buf, 0, len);
      if (len > 0)
        last = buf[len - 1];
    }
    // The content must end with a line break, or the next name line is not found.
    if (last != '\n' && last != '\r')
      out.write("\n");
    // This closes the reader it is given, including a reader passed by the caller to writeElement.
    in.close();
  }
  
  private void writeName(String elementName) throws IOException {
    out.write(BEGIN_TAG);
    out.write(elementName);
    out.write(END_TAG);
    // A name is recognised only at the start of a line; write(BufferedReader) ends each content
    // with a line break.
    out.write("\n");
  }

  
  private BufferedWriter out;

  /**
   * ZipArchivInStream matches these tags literally, so changing them makes existing archives
   * unreadable.
   */
  public static final String BEGIN_TAG = "<@NAME_OF_ENTRY@>";
  public static final String END_TAG = "</@NAME_OF_ENTRY@>";
  
  /**The revision number of this software component.
   */
  public static final String RCS_REVISION = "$Revision: 371444 $";

}
