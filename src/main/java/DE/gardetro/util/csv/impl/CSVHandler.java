package DE.gardetro.util.csv.impl;

public class CSVHandler {
    public static final String RCS_REVISION = "$Revision: 200631 $";

    /**
     * concatenates the passed character to a StringBuffer
     *
     * @param buf
     * @param c
     */
    protected void append(StringBuffer buf, int c) {
        // Callers pass a char or a value from Reader.read(), which always fits in a char.
        buf.append((char) c);
    }
}
