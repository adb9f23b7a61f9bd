/*
 * Compresses and expands data in gzip format between byte arrays and streams, copying through
 * StreamHelper.pipe. The byte-array methods wrap their input or output in in-memory streams and
 * delegate to the stream methods; null input gives null or does nothing. I/O failures are rethrown
 * as DegRTException, and the stream methods close the streams they are given.
 */
package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Beschreibung: Helferklasse für das Kodieren und Dekodieren gzip-komprimierter
 * Datenströme.
 */

public class ZipHelper {

  /**
   * Demo that compresses a file, prints the compressed length and writes the expanded bytes to a
   * second file.
   */
  public static void main(String[] args) throws Exception {
    byte[] bytes = compress(new BufferedInputStream(new FileInputStream("d:/src/AumFnn.pdf")));
    System.out.println("length :" + bytes.length);
    decompress(bytes, new BufferedOutputStream(new FileOutputStream("d:/src/AumFnn2.pdf")));
  }


  //---------------------------------------------------------------------------
  // Public

  /**
   * Komprimiert ein byte[].
   */
  public static final byte[] compress(final byte[] bytes) {
    byte[] result = null;
    if (bytes != null) {
      result = compress(new ByteArrayInputStream(bytes));
    }
    return result;
  }

  /**
   * Komprimiert einen InputStream. Der InputStream wird geschlossen.
   */
  public static final byte[] compress(final InputStream src) {
    byte[] result = null;
    if(src != null)
    {
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        OutputStream zip = new GZIPOutputStream(baos);
        StreamHelper.pipe(src, zip);
        // The GZIPOutputStream must be closed before toByteArray so that the remaining compressed
        // data and the gzip trailer reach baos.
        zip.close();
        baos.close();
        src.close();
        result = baos.toByteArray();
      } catch(Exception e) {
        throw new DegRTException(e);
      } finally {
        // src is closed again in finally so it is also closed when compression fails; an error
        // from this second close is ignored.
        try {
          src.close();
        } catch(IOException ignored) {
          // bereits geschlossen oder nicht schließbar
        }
      }
    }
    return result;
  }

  /**
   * Dekomprimiert ein byte[].
   */
  public static final byte[] decompress(final byte[] bytes) {
    byte[] result = null;
    if(bytes != null) {
      try
      {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The stream variant closes baos itself; closing a ByteArrayOutputStream has no effect, so
        // toByteArray still works.
        decompress(bytes, baos);
        baos.close();
        result = baos.toByteArray();
      } catch(IOException e) {
        throw new DegRTException(e);
      }
    }
    return result;
  }

  /**
   * Dekodiert ein byte[].
   * @param compressed Ein komprimiertes byte[].
   * @param out Der übergebene OutputStream wird geschlossen.
   */
  public static final void decompress(final byte[] compressed, final OutputStream out) {
	    if(compressed != null && out != null)
	    {
	      try
	      {
	        // GZIPInputStream reads with a 2 KiB buffer and is wrapped in a 32 KiB
	        // BufferedInputStream. Input that is not gzip data fails with an IOException, which is
	        // rethrown as DegRTException.
	        InputStream zipped = new BufferedInputStream(
	          new GZIPInputStream(
	            new ByteArrayInputStream(compressed), 2*1024),
	            32*1024
	      );
	        StreamHelper.pipe(zipped, out);
	        zipped.close();
	        // out is closed even though the caller supplied it, so it cannot be written to
	        // afterwards.
	        out.close();
	      }
	      catch(IOException e)
	      {
	        throw new DegRTException(e);
	      }
	    }
	  }

  //---------------------------------------------------------------------------

  public static final String RCS_REVISION = "$Revision: 200822 $";
}
