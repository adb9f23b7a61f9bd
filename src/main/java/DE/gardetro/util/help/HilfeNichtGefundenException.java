/*
 * Checked exception raised when a help page cannot be opened; it wraps the URI or I/O cause.
 */
package DE.gardetro.util.help;

public class HilfeNichtGefundenException extends Exception
{
    public HilfeNichtGefundenException()
    {
    }

    public HilfeNichtGefundenException(Throwable t)
    {
        super(t);
    }


    public static final String RCS_REVISION = "$Revision: 428299 $";
}
