package DE.gardetro.util.ejb;

import java.io.Serializable;

/**
 * Bean, die das Result eines Lesevorganges kapselt.
 *
 * Die tats&auml;chlich gelesenen Zeichen werden im Buffer abgelegt.
 * Dieser wird durch {@link #getBuf} zurückgeliefert.
 */
public class ReadResult
    implements Serializable

{
    public final static String RCS_REVISION = "$Revision: 260272 $";


    /**
     * Size must be set before the buffer, because setBuf copies getSize() chars. Reversing the
     * order would copy zero chars.
     */
    public ReadResult(char[] buf, int size)
    {
        setSize(size);
        setBuf(buf);
    }


    //-----------------------
    // PUBLIC BUSINESS METHODS
    //-----------------------

    public int getSize()
    {
        return (size);
    }


    public char[] getBuf()
    {
        return (buf);
    }


    //-----------------------
    // PRIVATE BUSINESS METHODS
    //-----------------------

    private void setBuf(char[] buf)
    {
        // A negative size, such as -1 for end of stream, gives an empty buffer. A size larger than
        // buf.length makes arraycopy throw. With a 10-char buf and size 4, only 4 chars are kept.
        int size = Math.max(0, getSize());
        this.buf = new char[size];
        System.arraycopy(buf, 0, this.buf, 0, size);
    }


    private void setSize(int size)
    {
        this.size = size;
    }


    //-----------------------
    // ATTRIBUTE
    //-----------------------

    private char[] buf;
    private int size;
}
