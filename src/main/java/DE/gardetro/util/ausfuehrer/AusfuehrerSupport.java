/*
 * Factory for a plain or an asynchronous Ausfuehrer that locks the given Sperrbar.
 */
package DE.gardetro.util.ausfuehrer;

public interface AusfuehrerSupport {
    public static final String RCS_REVISION = "$Revision: 200631 $";

    public Ausfuehrer createAsynchronAusfuehrer(Sperrbar context);

    public Ausfuehrer createAusfuehrer(Sperrbar context);


}
