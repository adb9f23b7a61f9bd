/*
 * Supplies the Swing-based Ausfuehrer variants.
 */
package DE.gardetro.util.ausfuehrer;

public class SwingAusfuehrerSupport implements AusfuehrerSupport {

    public static final String RCS_REVISION = "$Revision: 200631 $";

    public Ausfuehrer createAsynchronAusfuehrer(Sperrbar context) {
        // The worker thread starts at once, so callers must end it with beenden().
        return new AsynchronAusfuehrer(context);
    }

    public Ausfuehrer createAusfuehrer(Sperrbar context) {
        return new Ausfuehrer(context);
    }
}
