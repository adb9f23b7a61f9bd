package DE.gardetro.util.messaging;

import java.io.Serializable;

/**
 * Sessions are the communication channel between senders and the message broker.
 * <br>
 * This is a default session. Other sessions that work in a special way may
 * be derived from this class.
 */
public class Session
{
    /**
     * Fetched once in the constructor; every send from this session goes through this dispatcher.
     */
    private final Dispatcher dispatcher;
    private final Topic defaultTopic;
    /**
     * Passed to the dispatcher on every send; changed through setCancelPrevious.
     */
    private boolean loosePrevious = false;

    /**
     * Only 0 or 1, as enforced by setDeliveryMode. The JWAM adapter treats 1 as asynchronous and 0
     * as synchronous.
     */
    private byte deliveryMode = 1;
    /**
     * Default priority and time to live, used by the shorter sendMessage overloads.
     */
    private byte standardPriority = 2;
    private long ttl = 500;
    /**
     * Copied into each envelope at send time; see setLocalMessages.
     */
    private boolean localMessages = false;

    public static final String RCS_REVISION = "$Revision: 260272 $";


    /**
     * Creates a new session.
     *
     * @param broker The broker for this session.
     * @param defaultTopic The default topic for each message send with this
     *         session.
     */
    Session(final Messagebroker broker,
            final Topic defaultTopic)
    {
        // The broker must be non-null, because its dispatcher is read right away.
        this.dispatcher    = broker.getDispatcher();
        this.defaultTopic  = defaultTopic;
    }


    /**
     * Sends a message with the standard priority and the standard time to live.
     *
     * @param msg The message send to the message broker.
     * @return <code>true</code> when the message was dispatched successfully.
     */
    public boolean sendMessage(final Serializable msg)
    {
        // Each overload fills in one default and delegates, so all sends end in the four-argument
        // form.
        return sendMessage(msg, standardPriority);
    }


    /**
     * Sends a message with the specified priority and the standard time to
     * live.
     *
     * @param msg The message send to the message broker.
     * @param prio The message's priority.
     * @return <code>true</code> when the message was dispatched successfully.
     */
    public boolean sendMessage(final Serializable msg,
                               final byte         prio)
    {
        return sendMessage(msg, prio, ttl);
    }


    /**
     * Sends a message with the specified priority and time to live.
     *
     * @param msg The message send to the message broker.
     * @param prio The message's priority.
     * @param timeToLive The amount of time, the message will be alive.
     * @return <code>true</code> when the message was dispatched successfully.
     */
    public boolean sendMessage(final Serializable msg,
                               final byte         prio,
                               final long         timeToLive)
    {
        return sendMessage(msg, prio, timeToLive, defaultTopic);
    }



    /**
     * Sends a message with the specified priority and time to live.
     *
     * @param msg The message send to the message broker.
     * @param prio The message's priority.
     * @param timeToLive The amount of time, the message will be alive.
     * @param topic The message's topic.
     * @return <code>true</code> when the message was dispatched successfully.
     */
    public boolean sendMessage(final Serializable msg,
                               final byte         prio,
                               final long         timeToLive,
                               final Topic        topic)
    {
        // The envelope takes the session settings as they are at this moment. Calling a setter
        // later does not change envelopes already built.
        final Envelope m = new Envelope(msg,
                                        this,
                                        prio,
                                        deliveryMode,
                                        timeToLive,
                                        localMessages,
                                        topic);

        // The result is whatever the dispatcher reports for this envelope.
        return dispatcher.send(m, loosePrevious);
    }


    /**
     * Changes the delivery mode of this session
     *
     * @param mode The delivery mode that should be used.
     * @throws IllegalArgumentException When an invalid mode is passed.
     */
    public void setDeliveryMode(final byte mode)
    {
        // Any value other than 0 or 1 throws and leaves the current mode unchanged.
        if (mode != 1 &&
            mode != 0)
            throw new IllegalArgumentException("Invalid delivery mode.");

        this.deliveryMode = mode;
    }


    /**
     * Sets whether a previously queued message should be cancelled when a new
     * message is sent with this session.
     */
    public void setCancelPrevious(final boolean loosePrevious)
    {
        this.loosePrevious = loosePrevious;
    }


    /**
     * Gets the topic of this session.
     *
     * @return The topic used for all message that were dispatched with
     *         this session.
     */
    public Topic getTopic()
    {
        return defaultTopic;
    }


    /**
     * Gets the delivering mode of this session.
     *
     * @return The delivering mode of this session.
     */
    public byte getDeliveryMode()
    {
        return deliveryMode;
    }


    /**
     * The standard priority used for delivering messages with this session.
     *
     * @return The priority used for sending messages.
     */
    public byte getPriority()
    {
        return standardPriority;
    }


    /**
     * The time to live for each message send using this session.
     *
     * @return The time to live for each message send using this session.
     */
    public long getTimeToLive()
    {
        return ttl;
    }


    /**
     * Sets the standard priority for each message dispatched with this session.
     *
     * @param priority The priority each message is send with.
     */
    public void setPriority(final byte priority)
    {
        // Any byte is accepted here; only the delivery mode is range checked.
        this.standardPriority = priority;
    }


    /**
     * The time to live for each message send with this session.
     *
     * @param ttl The time to live for each message send with this session.
     */
    public void setTimeToLive(final long ttl)
    {
        this.ttl = ttl;
    }


    /**
     * On the one hand local messages route directly from one session to another.<br/>
     * On the other hand some sessions need remote messages. To prevent unneccesary
     * serialization, the messages are not brokered remotely.
     * @param localMessage When <code>true</code>, no messages will be brokered
     *         to other JVMs, but only to session on this machine.
     */
    public void setLocalMessages(final boolean localMessage)
    {
        this.localMessages = localMessage;
    }
}
