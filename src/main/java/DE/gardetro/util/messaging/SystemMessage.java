package DE.gardetro.util.messaging;

import java.io.Serializable;

/**
 * System messages are transfered via the messagebroker to external sessions. They deliver
 * informations to the external session, so they'll behave as the sending session.
 */
public class SystemMessage implements Serializable
{
    /**
     * Stored as a byte, so the int passed to the constructor is narrowed. For example, 257 becomes
     * 1.
     */
    private final byte type;
    private final Serializable details;


    public static final int ENABLE_REMOTE_NOTFIER        = 1;
    public static final int DISABLE_REMOTE_NOTFIER       = 2;
    public static final int ADD_REMOTE_TOPIC_FILTER      = 3;
    public static final int REMOVE_REMOTE_TOPIC_FILTER   = 4;
    public static final int ADD_REMOTE_TOPIC_FILTER_ARRAY   = 5;

    public static final String RCS_REVISION = "$Revision: 260272 $";


    /**
     * Creates a new SystemMessage witout any details.
     * An external session needs information, what to do. A sending session knows
     * all information, that are needed. This will be delivered to the external
     * session.
     *
     * @param type The type of the system message.
     */
    public SystemMessage(final int type)
    {
        // A message built this way has null details.
        this(type, null);
    }


    /**
     * Creates a new SystemMessage.
     * An external session needs information, what to do. A sending session knows
     * all information, that are needed. This will be delivered to the external
     * session.
     *
     * @param type The type of the system message.
     * @param details Some Serializable object with details.
     */
    public SystemMessage(final int type, final Serializable details)
    {
        this.type    = (byte)type;
        this.details = details;
        // The string concatenation calls toString, so it is only built when debug logging is
        // enabled.
        if (Log.logger().isDebugEnabled()) Log.logger().debug("SystemMessage created. " + this);

    }


    /**
     * Gets the type of this system message.
     *
     * @return The type of this system message.
     */
    public int getType()
    {
        return type;
    }


    /**
     * Gets the details of this system message.
     *
     * @return The details of this system message.
     */
    public Serializable getDetails()
    {
        return details;
    }


    /**
     * Compares this system message with another one.
     *
     * @return <code>true</code>, when the other object is a system message and
     *         has the same type.
     */
    public boolean equals(final Object o)
    {
        // Only the type is compared and details are ignored. Two "add filter" messages with
        // different filters are therefore equal.
        return o != null                          &&
               o instanceof SystemMessage         &&
               ((SystemMessage)o).type == this.type;
    }

    /**
     * The hashcode for a system message is the classname's hashcode plus the type.
     *
     * @return The hashcode for this object.
     */
    public int hashCode()
    {
        // Uses only the type, which keeps it consistent with equals.
        return getClass().hashCode() + (int)type;
    }

    /**
     * System messages have a string representation only for debugging.
     *
     * @return The string representation of this object.
     */
    public String toString()
    {
        switch (type)
        {
            case ENABLE_REMOTE_NOTFIER:             return "SYSTEM:enable remote notifier";
            case DISABLE_REMOTE_NOTFIER:            return "SYSTEM:disable remote notifier";
            case ADD_REMOTE_TOPIC_FILTER:           return "SYSTEM:add remote topic filter:" + details;
            case REMOVE_REMOTE_TOPIC_FILTER:        return "SYSTEM:remove remote topic filter:" + details;
            case ADD_REMOTE_TOPIC_FILTER_ARRAY:     return "SYSTEM:add remote topic filters (Array)";
        }

        // Types without a name print their number, e.g. type 9 gives "SYSTEM:9".
        return "SYSTEM:" + type;
    }
}
