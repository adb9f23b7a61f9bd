package DE.gardetro.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper
{

// --- Konstanten -----------------------------------------------------
	
	public static final String RCS_REVISION =
		"$Revision: 200822 $";
		
// --- Public methods -------------------------------------------------
	
	/**
	 * Closes an InputStream while ignoring any Exceptions. If the stream
	 * is <tt>null</tt>, it simply returns immediately.
	 * @param stream to close if open
	 */
	public static final void closeStream(InputStream stream) 
	{
    if (stream == null)
    {
			return;
		}
    try
    {
      stream.close();
    }
    catch (Exception e) 
    {
			/* Ignore */
		}
  }
  
	/**
	 * Closes an OutputStream while ignoring any Exceptions. If the stream is null
	 * stream, it will return immediately.
	 * @param stream to close if open
	 */
	public static final void closeStream(OutputStream stream)
	{
    if (stream == null)
    {
			return;
		}
    try
    {
      stream.close();
    }
    catch (Exception e)
    {
			/* Ignore */
		}
  }

	/**
	 * Leitet an pipe(source, target) weiter.
	 */
	public static final void copyStream(InputStream source, OutputStream target)
	throws IOException
	{
		pipe(source, target);
	}

// ---

  /**
   * copies the source to the target without a listener
   * @param source
	 * @param target
	 * @throws IOException
	 */
	public static final void pipe(InputStream source,OutputStream target)
	throws IOException
	{
		pipe(source, target, (PipingListener)null);
	}

// ---

  /**
   * copies the source to the target
   * @param source
	 * @param target
	 * @param pl
	 * @throws IOException
	 */
  public static final void pipe(InputStream source, OutputStream target, 
										  PipingListener pl) throws IOException
	{
				// The default buffer size is 65536 bytes.
				pipe(source, target, 65536, pl);
	}

// ---

	public static final void pipe(InputStream source, OutputStream target, 
												 int bufferLength, PipingListener pl)
	throws IOException
	{
		// bufferLength must be greater than 0; a negative value makes the array allocation throw
		// NegativeArraySizeException.
		byte[] buffer = new byte[bufferLength];
		
		/* The size is taken from available() and only reported to the listener;
			 copying goes on until read returns -1 */
		long total = source.available();

		/* Send 0 bytes piped to indicate the size */
		if (pl != null)
		{
			// The listener gets (total, total) once before any byte is copied.
			pl.pipeEvent(total, total);
		}
		
		while(true)
		{
			int length = source.read(buffer, 0, bufferLength);
			
			// A return of -1 means end of stream and ends the copy.
			if (length < 0)
			{ 
				break; 
			}

			target.write(buffer, 0, length);
			
			if (pl!= null)
				{
					// Remaining bytes are reported after each chunk. For example, total 100000
					// with a 65536 buffer gives (100000,100000), (100000,34464), (100000,0).
					pl.pipeEvent(total, source.available());
				}
		}
	}

// --- Innere Klassen -------------------------------------------------
	
	public interface PipingListener
	{
		public void pipeEvent(long total, long remaining);
	}

} // end class StreamHelper
