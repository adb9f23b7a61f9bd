/*
 * Observation event that wraps a MsgProgress; it is built with only its subject, so configure must
 * be called before getProgressMessage returns anything but null.
 */
package DE.gardetro.util.meldung;

import de.jwam.handling.toolconstruction.observation.EventSubject;
import de.jwam.handling.toolconstruction.observation.evtObject;

public class MsgProgressEvent extends evtObject {

    public static final String RCS_REVISION = "$Revision: 260272 $";

    private MsgProgress messageObject;

    public MsgProgressEvent(EventSubject subject) {
        super(subject);
    }

    public void configure(MsgProgress messageObject) {
        this.messageObject = messageObject;
    }

    public MsgProgress getProgressMessage() {
        return (messageObject);
    }
}
