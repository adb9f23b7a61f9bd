package DE.gardetro.util.messaging;

import java.io.Serializable;

/**
 * All messages receive a topic, when sending them. Recipients generally don't
 * receive all messages, only those they're interesed in. A definition for this
 * is the {@link TopicFilter}.
 * <br>
 * To be able to send an object, it has to implement {@link Serializable}. When
 * two or more messages, belong to the same topic, they have to be equal.
 */
public interface Topic extends Serializable
{
    /**
     * Declares no methods; an implementation only has to be Serializable.
     */
    public static final String RCS_REVISION = "$Revision: 200631 $";
}
