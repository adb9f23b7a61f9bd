/*
 * Describes one change to a topic filter table: the table given as the event source, whether a
 * filter was added or removed, and which filter it was; listeners read the kind through getType or
 * isType.
 */
package DE.gardetro.util.messaging;

import java.util.EventObject;

/**
 * Events caused by the table are send when topics are added or removed.
 */
public class TopicFilterTableEvent extends EventObject
{
    public static final byte FILTER_ADDED   = 0;
    public static final byte FILTER_REMOVED = 1;
    private final byte myType;
    private final TopicFilter filter;
    public static final String RCS_REVISION = "$Revision: 260272 $";


    /**
     * The constructor is package-private, so only code in this package creates events, and the
     * type is not checked against the two constants.
     */
    TopicFilterTableEvent(final Object sender,
                          final byte type,
                          final TopicFilter filter)
    {
        super(sender);
        this.myType = type;
        this.filter = filter;
    }


    public byte getType()
    {
        return myType;
    }


    public boolean isType(final byte type)
    {
        return type == myType;
    }


    public TopicFilter getTopicFilter()
    {
        return filter;
    }


    public String toString()
    {
        final StringBuffer b = new StringBuffer();

        b.append("Topic filter '");
        b.append(filter);
        b.append(" was ");

        // Any other type value appends nothing, so the text then ends with "was ".
        switch (myType)
        {
            case FILTER_ADDED:      b.append("added");break;
            case FILTER_REMOVED:    b.append("removed");break;
        }

        return b.toString();
    }
}
