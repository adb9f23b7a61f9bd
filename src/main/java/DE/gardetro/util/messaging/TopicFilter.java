package DE.gardetro.util.messaging;

import java.io.Serializable;

/**
 * When having a table of listeners for messages sent with topics, there must be
 * a definiton, which listeners receive messages with a topic.
 * <br>
 * In the most simple case the filter may just choose a special topic (or an array
 * of topics). This is represented in the {@link Session#getTopic()}.
 * <br>
 * <em>Note:</em><br>
 * If two session have filters, that accept the same topic set, then the both
 * must be identical. When performing equality-checks, a topic belong to a subtype
 * of the filter, then the other filter must accept the same topics. When the
 * second filter filtering more or less topics, then both is different.
 */
public interface TopicFilter extends Serializable
{
    /**
     * TopicFilterTable looks filters up by equals. Two filters should therefore be equal only when
     * they accept the same topics, as the note above requires.
     */
    public static final String RCS_REVISION = "$Revision: 200631 $";


    /**
     * Decides, if a message to be send with this topic, should be accepted
     * by those clients that registered with this filter.
     *
     * @param t The topic to be checked.
     * @return <code>true</code>, if this topic should be accepted.
     */
    boolean accept(Topic t);
}
