/*
 * Web factory: both methods return a WebAusfuehrer bound to the session that SessionManager
 * reports as current at creation time.
 */
package DE.gardetro.util.ausfuehrer;

import org.wings.session.SessionManager;

@Deprecated
public class WebAusfuehrerSupport implements AusfuehrerSupport {

    public static final String RCS_REVISION = "$Revision: 219734 $";

    public Ausfuehrer createAsynchronAusfuehrer(Sperrbar context) {
        return new WebAusfuehrer(context, SessionManager.getSession());
    }

    public Ausfuehrer createAusfuehrer(Sperrbar context) {
        return new WebAusfuehrer(context, SessionManager.getSession());
    }
}
