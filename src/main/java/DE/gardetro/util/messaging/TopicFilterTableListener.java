package DE.gardetro.util.messaging;

import java.util.EventListener;

/**
 * When a filter was added to or removed from a {@link TopicFilterTable} the
 * listener of this event is informed.
 */
public interface TopicFilterTableListener extends EventListener
{
    /**
     * Interface fields are implicitly public, static and final.
     */
    String RCS_REVISION = "$Revision: 200631 $";


    /**
     * Is called, when an event on topic filter table occurs.
     *
     * @param evt The generated event.
     */
    void onTopicFilterTableEvent(TopicFilterTableEvent evt);
}
