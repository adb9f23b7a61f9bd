package DE.gardetro.util.messaging.adapters;

import DE.gardetro.util.messaging.Log;
import DE.gardetro.util.messaging.Messagebroker;
import DE.gardetro.util.messaging.Session;
import DE.gardetro.util.messaging.Topic;
import DE.gardetro.util.messaging.TopicFilter;

import de.jwam.technology.messagebroker.MessageBroker;
import de.jwam.technology.messagebroker.MessageRecipient;
import de.jwam.technology.messagebroker.clauseObject;
import de.jwam.technology.messagebroker.msgObject;

import java.util.HashSet;
import java.util.Set;

/**
 * This message broker is an adapter, that allows using this message broker
 * with an application that uses the jwam messagebroker.<br>
 * When applications just require a part of the messagebroker this may be
 * the implementation of this boker.
 * <br>
 * This implementation does not provide a way to handle jwam's "instance classes"
 * of jwam's  messages. The instance class parameter of each message in jwam is
 * ignored.
 *
 */
public class JWamMessagebrokerAdapter implements MessageBroker
{
    private final Messagebroker parentBroker;
    /**
     * One session per adapter. Its default topic wraps null, but every send here passes its own
     * topic.
     */
    private final Session session;

    public static final String RCS_REVISION = "$Revision: 260272 $";


    /**
     * Creates a new adapter for the specified broker.
     *
     * @param parentBroker The message broker that should be used for all
     *         connections.
     */
    public JWamMessagebrokerAdapter(final Messagebroker parentBroker)
    {
        this.parentBroker = parentBroker;
        // The session is created at once, so parentBroker must be non-null.
        this.session      = parentBroker.createSession(new JWamTopic(null));
    }


    /**
     * Registers a client and the message type, it wants to receive.<br>
     * This method stays for compatibility with the old {@link MessageBroker}-Interface
     * and only logs a warning.<br/>
     * <br/>
     * <b>Don't use this method anymore</b>
     *
     * @param client The client to be informed.
     * @param callbackMethodname This param has no effect right now.
     * @param messageType The type of the messages the client wants to receive.
     * @param clause The appropriate clause af a message.
     */
    @Deprecated
    public synchronized void register(final Object       client,
                                      final String       callbackMethodname,
                                      final Class        messageType,
                                      final clauseObject clause)
    {
        // Registers nothing; the call only leaves a warning in the log.
        Log.logger().warn("JWamMessagebrokerAdapter.register: callbackMethodName");
    }


    /**
     * Registers a client and the message type, it wants to receive.<br>
     *
     * @param o The client to be informed.
     * @param messageType The type of the messages the client wants to receive.
     * @param clause The appropriate clause af a message.
     */
    public synchronized void register(final MessageRecipient o,
                                      final Class            messageType,
                                      final clauseObject     clause)
    {
        // Fresh wrapper objects are made on each call. Unregister and isRegistered find them again
        // only through equals: recipients by identity of the wrapped recipient, filters by message
        // type and clause.
        parentBroker.register(new JWamRecipientAdapter(o),
                              new JWamTopicFilter(messageType, clause));
    }


    /**
     * Receives a message send by a client. Afterwards, the message has to
     * undergo the defined rules and maintenance clauses.
     * <br>
     * This method stays for compatibility with the old {@link MessageBroker}-Interface.<br/>
     * In this implementation this is identical to {@link #sendMessageSynchronously}
     *
     * @param message The message sent by a client.
     * @param msgInstanceClass The instance class, this message belongs to.
     */
    public void sendMessage(final msgObject message,
                            final Object    msgInstanceClass)
    {
        // The instance class is ignored here and in sendMessageSynchronously.
        sendMessageSynchronously(message, msgInstanceClass);
    }


    /**
     * Receives a message send by a client. Afterwards, the message has to
     * undergo the defined rules and maintenance clauses.<br>
     * <em>Implementation Note</em>:<br>
     * The message is sent through the session with priority 2, a time to live
     * of 20000 and a topic built from the message itself.
     *
     * @param message The message sent by a client.
     * @param msgInstanceClass The instance class, this message belongs to.
     */
    public void sendMessageSynchronously(final msgObject message,
                                         final Object    msgInstanceClass)
    {
        // Priority 2 and time to live 20000 replace the session defaults. The delivery mode still
        // comes from the session, as set by setAsynchronMode. The topic wraps the message so that
        // filters can test its class and clause.
        session.sendMessage(message, (byte) 2, 20000, new JWamTopic(message));
    }


    /**
     * Unregisters a client from a message type.
     * <br>
     * This method stays for compatibility with the old {@link MessageBroker}-Interface
     * and only logs a warning.
     *
     * @param client The client to be unregistered.
     * @param callbackMethodName This param has no effect right now.
     * @param messageType The type of the message the client has registered for.
     * @param clause The appropriate clause of a message.
     */
    @Deprecated
    public synchronized void unregister(final Object       client,
                                        final String       callbackMethodName,
                                        final Class        messageType,
                                        final clauseObject clause)
    {
        Log.logger().warn("JWamMessagebrokerAdapter.unregister: callbackMethodName");
    }


    /**
     * Unregisters a client from a message type.
     *
     * @param o The client to be unregistered.
     * @param messageType The type of the message the client has registered for.
     * @param clause The appropriate clause of a message.
     */
    public synchronized void unregister(final MessageRecipient o,
                                        final Class            messageType,
                                        final clauseObject     clause)
    {
        // Matches the registered entry through the equals rules noted in register.
        parentBroker.unregister(new JWamRecipientAdapter(o),
                                new JWamTopicFilter(messageType, clause));
    }


    /**
     * Checks if a specific client has already registered for a message type.
     * <br>
     * This method stays for compatibility with the old {@link MessageBroker}-Interface
     * and only logs a warning.
     *
     * @param client The client to be checked.
     * @param callbackMethodName This param has no effect right now.
     * @param messageType The type of the message the client has registered for.
     * @param clause The appropriate clause of a message.
     * @return Always <code>false</code>.
     */
    @Deprecated
    public boolean isRegistered(final Object       client,
                                final String       callbackMethodName,
                                final Class        messageType,
                                final clauseObject clause)
    {
        Log.logger().warn("JWamMessagebrokerAdapter.isRegistered: callbackMethodName");
        // Always false, whatever was registered.
        return false;
    }


    /**
     * Checks if a specific client has already registered for a message type.
     *
     * @param o The client to be checked.
     * @param messageType The type of the message the client has registered for.
     * @param clause The appropriate clause of a message.
     * @return <code>true</code>, when registered.
     */
    public boolean isRegistered(final MessageRecipient o,
                                final Class            messageType,
                                final clauseObject     clause)
    {
        // Built the same way as in register, so it matches an entry made there with the same
        // recipient, type and clause.
        return parentBroker.isRegistered(new JWamRecipientAdapter(o),
                               new JWamTopicFilter(messageType, clause));

    }


    /**
     * Checks if any client has already registered for a message type.
     *
     * @param messageType The type of the message, the client has registered for.
     * @param clause The appropriate clause of a message.
     * @return <code>true</code>, when somebody is interested in this topics.
     */
    public boolean isAnyoneRegistered(final Class        messageType,
                                      final clauseObject clause)
    {
        return parentBroker.isAnyoneRegistered(new JWamTopicFilter(messageType,clause));
    }


    /**
     * ! Important !<br>
     * This method's only implemented to implement to interface. It will return a Set.
     * Sorry, this set is always empty!!
     *
     * @return An empty set.
     * @deprecated Non existing implementation. Do not use this method anymore.
     */
    @Deprecated
    public Set getRegisteredClients()
    {
        // A new empty set on every call.
        return new HashSet();
    }


    /**
     * Returns <code>true</code>, when this messagebroker sends messages asynchronously.
     */
    public boolean isInAsynchronMode()
    {
        // Mode 1 means asynchronous, 0 means synchronous.
        return session.getDeliveryMode() == 1;
    }


    /**
     * Sets the asynchronity for messages.
     *
     * @param asynchron When set, all messages in this queue will be send
     *         asynchronously.
     */
    public void setAsynchronMode(final boolean asynchron)
    {
        // Only 0 or 1 is passed, so setDeliveryMode never throws here.
        session.setDeliveryMode(asynchron ? (byte) 1 : (byte) 0);
    }


    /**
     * This method has no effect.
     *
     * @param max Will be ignored.
     */
    public void setQueueLimit(final int max)
    {
    }


    /**
     * Inherits equals from Object. Matching is done by JWamTopicFilter looking at the wrapped
     * message.
     */
    public static class JWamTopic implements Topic
    {
        /**
         * Null for the session's default topic.
         */
        private final msgObject message;

        public JWamTopic(final msgObject message)
        {
            this.message = message;
        }

        public String toString() {return "JWAM-Topic type:" + (message == null ? "null" : message.getClass().toString());}
    }


    public static class JWamTopicFilter implements TopicFilter
    {
        private final Class                messageType;
        private final clauseObject         clause;


        public JWamTopicFilter(final Class messageType,
                               final clauseObject clause)
        {
            this.messageType   = messageType;
            this.clause        = clause;
        }


        public boolean accept(Topic t)
        {
            // Topics that do not come from this adapter never match these filters.
            if (!(t instanceof JWamTopic)) return false;

            final JWamTopic topic = (JWamTopic)t;

            // A null message type accepts every JWAM topic, even one that wraps null.
            if (messageType == null) return true;

            // Subclasses match too: a filter for a supertype accepts its subtypes. Past this point
            // the wrapped message must be non-null.
            if (!messageType.isAssignableFrom(topic.message.getClass())) return false;

            if (clause == null) return true;

            // The clause holds state, so configure and isFulfilled must run as a pair. The lock
            // stops concurrent accept calls on the same clause from interleaving.
            synchronized(clause)
            {
                clause.configure(topic.message);

                return clause.isFulfilled();
            }
        }

        public String toString()
        {
            return "JWAM-TopicFilter type:" + messageType + " :" + clause;
        }


        /**
         * Determines, when the other filter accepts identical topics.
         *
         * @param o The other filter to be compared.
         * @return <code>true</code>, when both filters have the same message
         *         type and the same clause.
         */
        public boolean equals(Object o)
        {

            if (!(o instanceof JWamTopicFilter)) return false;

            final JWamTopicFilter tf = (JWamTopicFilter)o;

            // Null-safe on both fields. Clauses match when they are the same object or are equal.
            return (messageType == null ? tf.messageType == null : messageType.equals(tf.messageType)) &&
                   (clause == tf.clause || (clause != null && tf.clause !=null && clause.equals(tf.clause)));
        }


        public int hashCode()
        {
            // Equal filters have equal parts, so the sums match. A filter with a null type and a
            // null clause hashes to 0.
            return (messageType == null ? 0 : messageType.hashCode()) +
                   (clause == null ? 0 : clause.hashCode());
        }
    }
}
