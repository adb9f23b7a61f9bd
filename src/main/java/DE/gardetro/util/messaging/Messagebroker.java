package DE.gardetro.util.messaging;

import DE.gardetro.util.messaging.topics.SimpleTopic;
import DE.gardetro.util.messaging.topics.SimpleTopicFilter;

import java.util.Iterator;
import java.util.List;

/**
 * The messagebroker is running on each JVM and is taking the messages from the sender and delivering to the recipients.
 * If they are registered for these kind of topics.
 * 
 * <h2>Architecture</h2>
 * <img src="../../../../../../../styles/MessagebrokerOverview.png"/><br>
 *
 * The diagram above shows the logical overview of the messagebroker pattern. In such a framework a
 * broker is always used. This is not only a simple way to decouple the client and the server. It is also allows using
 * the J2EE scaling and security mechanism. Direct JMS usage is in many cases complicated because it binds resources.
 * They have to be closed in order to use them again. For example e.g. JMS session pools have limited capacity and can
 * be closed by greedy clients. Behind the broker the scalable J2EE MDB (message driven bean) pools can be configured.
 * <p>
 * Depending on size of the client and server the broker is used on several layers. Two for small and three 
 * for larger applications.
 * <p>
 * Inside a client application, a broker (border of client) is used to decouple the modules and their client business
 * interface and the presentation layer.
 * <p>
 * With middle sized application a second broker is used for serializing thread concurrency and decouple server and client.
 * The concurrency is needed to allow multi threaded invocations in a single threaded application environment, for
 * example a Java Swing client, which queues up background threads for guaranteeing responsiveness.
 * <p>
 * For larger applications usually three brokers are configured. The second broker is only used for queueing and decoupling.
 * Often the application server cluster is large. Therefore it is difficult to calculate the thread concurrency correctly.
 * Too many client requests can stuck in the queue and be blocked.
 * <p>
 * For larger applications, the third broker is configured to work with the concurrent J2EE mechanisms, which scale out
 * the MDB pooling behind the broker. The second and third broker can be located in separated JVMs in order to avoid
 * resource wars between serialization and delivering messages.
 * <p>
 * Within a large application architecture a broker within the client decouples the presentation and logic layer of the client.
 * The presentation and client layer are functionally and technically separated and can be tested independently.
 * The server delivers a client business layer interface.
 * <ul>
 * <li> Client with presentation layer interface
 * <li> Broker pair in order to serialize and optimize communication
 * <li> EJB with client layer and business interface
 * <li> J2EE server load balancing with its application servers
 * </ul>
 *
 * <h2>Topics, filters and connections</h2>
 * <img src="../../../../../../../styles/Messagebroker.png"/><br>
 *
 * Recipients are registered for {@link Topic topics}. Messages are sent to these topics. The topic are implemented as
 * strings (e.g. "simple/topic/", or "simple.topic.", or "simple_topic"), but other implementations are possible.
 * Registration and sending topics can be a {@link TopicFilter filered} topic. Filtered topics accept or reject several
 * simple topics. Example "simple*" (should be used to subscribe topics from several rooms). The asterisk means any
 * string.
 * <p>
 * It is very important to understand that <b>a topic is not only the destination topic for the sender but also the
 * name and identification of the receiving service or feature for the recipient</b>.
 * <p>
 * Registering for a (filtered) topic is a subscription for a specific message and data stream to the messagebroker
 * and not a direct connection to the sender, like JMS destinations. To ask for the data you can send a request message
 * to recipients and receive a reply message from the recipients.
 *
 * <h3>Local JVM recipients</h3>
 * Recipients can register however on a local messagebroker or on a remote broker for receiving these messages.
 * If the messages should be delivered to the local JVM, a class, which implements the {@link Recipient} interface,
 * is used. The recipient has a method <code>receive(Envelope)</code> which can be implemented. This method is called
 * for processing a delivered message envelope which contains the topic and the sent message data (payload).
 * These local recipients only needs the registering-instance (strong reference).
 *
 * <h3>Remote JVM recipients using a messagebroker connection</h3>
 * For remote connections a carrier network is used. For each communication channel to a messagebroker a
 * {@link Carrier} is needed. Client and server channels are available.
 * <p>
 * To establish a connection from a messagebroker for example in the client one or several client {@link Carrier}s
 * have to be created and registered with the messagebroker for communicating with the server side messagebrokers.
 * <p>
 * Each carrier delivers messages between the messagebrokers of both JVMs. In order to do this it has to know the topics and
 * topic filters for a small set of all messages. They are delivered over this connection. For JVMs without server,
 * e.g. clients the topics and filters to sent and receive are set as fixed according to the client's interfaces.
 * Each carrier "learns" them during the registration of the receivers.
 *
 * <h3>JVMs without messagebroker connection</h3>
 * To deregistering from receiving them from the local broker, just call <code>unregister( ... )</code> by the receiver.
 * If a receiver deregister from all topics, it is not necessary to release the recipient. The messagebroker is building a
 * regular reference.
 * <p>
 * You can select,
 * how to publish local messages within the local broker to local JVM recipients or <i>and</i> to remote recipients from remote
 * JVMs. 
 *
 * <h2>Publisher</h2>
 * Like a recipient a publisher needs a reference to the messagebroker. The publisher publishes envelopes
 * which contain message data and the destination topic information. Neither a timestamp nor sender address is necessary.
 * The publisher can send also an envelope, to set the cancel behaviour in order to cancel the last envelope of the same session and topic.
 * This behaviour starts immediately. If a message is in sending process in the sending queue it will be canceled by canceling the messages send progress.
 * If it is in the delivery queue, this delivery is done but new one immediately afterwards. If it should not deliver, it should be ignored.
 * 
 * <h3>Usage</h3>
 * <ul>
 * <li> create a messagebroker, or access the default broker with a {@link MessagebrokerFactory}.
 * <li> create/add and connect medium for carrier the messages (e.g. a JMS or HTTP connection) as {@link Carrier}
 * <li> create a {@link Session} on topics
 * <li> or register as {@link Recipient} on topics
 * </ul>
 * If the session is ready to send, it can create envelopes and publish them to the broker for delivering to all recipients
 * which are registered for the corresponding topic.
 *
 * @see Session
 * @see Envelope
 * @see Topic
 * @see Carrier
 * @see Recipient
 */
public class Messagebroker {

   private final Dispatcher dispatcher;
   private final MessagebrokerContext context = new MessagebrokerContext();

   /**
    * The default is a single delivery thread.
    */
   public Messagebroker() {
      this(1);
   }

   /**
    * Starts a new broker. Used only for messaging purposes.
    * @param   workerThreads the number of threads
    *             in the delivering pool
    */
   public Messagebroker(final int workerThreads) {
      // context.init creates the system session through createSession, after the dispatcher is
      // assigned.
      dispatcher = new Dispatcher(this, workerThreads);
      context.init(this);
   }

   /**
    * Disposes the dispatcher when the broker is garbage collected without an explicit dispose().
    */
   public void finalize() throws Throwable {
      dispose();
      super.finalize();
   }

   public void dispose() {
      dispatcher.dispose();
   }

   //
   // Registering
   // 

   public void register(Recipient recipient, final String simpleTopic) {
      // The string form wraps the topic in a SimpleTopicFilter and follows the filter rules below.
      register(recipient, new SimpleTopicFilter(simpleTopic));
   }

   public void register(Recipient recipient, TopicFilter filter) {
      if (recipient == null) {
         throw new IllegalArgumentException("Recipient must not be NULL.");
      }

      if (filter == null) {
         throw new IllegalArgumentException("Topic filter must not be NULL.");
      }

      getContext().getLocalTopicFilters().add(filter, recipient);
   }

   public void unregister(Recipient recipient, final String simpleTopic) {
      // This overload rejects a null topic before building the filter.
      if (simpleTopic == null) {
         throw new IllegalArgumentException("Simple topic must not be NULL.");
      }
      unregister(recipient, new SimpleTopicFilter(simpleTopic));
   }

   public void unregister(Recipient recipient, TopicFilter filter) {
      if (recipient == null) {
         throw new IllegalArgumentException("Recipient must not be NULL.");
      }

      if (filter == null) {
         throw new IllegalArgumentException("Topic filter must not be NULL.");
      }

      getContext().getLocalTopicFilters().remove(filter, recipient);
   }

   /**
    * Removes the recipient from all of its filters.
    */
   public void unregister(Recipient recipient) {
      if (recipient == null) {
         throw new IllegalArgumentException("Recipient must not be NULL.");
      }

      getContext().getLocalTopicFilters().removeClient(recipient);
   }

   /**
    * Removes the filter for all recipients. This overload does no null check of its own.
    */
   public void unregister(final String simpleTopic) {
      unregister(new SimpleTopicFilter(simpleTopic));
   }

   public void unregister(TopicFilter filter) {
      if (filter == null) {
         throw new IllegalArgumentException("Filter must not be NULL.");
      }

      getContext().getLocalTopicFilters().remove(filter);
   }

   //
   // Accessing
   // 

   public boolean isRegistered(Recipient recipient, final String simpleTopic) {
      return isRegistered(recipient, new SimpleTopicFilter(simpleTopic));
   }

   public boolean isRegistered(Recipient recipient, TopicFilter filter) {
      if (recipient == null) {
         throw new IllegalArgumentException("Recipient must not be NULL.");
      }

      if (filter == null) {
         throw new IllegalArgumentException("Topic filter must not be NULL.");
      }

      return getContext().getLocalTopicFilters().contains(filter, recipient);
   }

   public boolean isRegistered(Recipient recipient) {
      if (recipient == null) {
         throw new IllegalArgumentException("Recipient must not be NULL.");
      }

      return getContext().getLocalTopicFilters().containsClient(recipient);
   }

   /**
    * True if any local recipient is registered for the filter.
    */
   public boolean isAnyoneRegistered(TopicFilter filter) {
      if (filter == null) {
         throw new IllegalArgumentException("Topic filter must not be NULL.");
      }

      return getContext().getLocalTopicFilters().contains(filter);
   }

   //
   // Sessions and publishing
   // 

   /**
    * Creates a new session for sending messages to recipients.
    * A publishing session must have an unique topic within the deliver scope of the messagebroker
    * or recipients can not send messages to this session.
    * 
    * @param   topic  the destination Topic of the session
    * @return  the created publishing session.
    */
   public Session createSession(String topic) {
      return createSession(new SimpleTopic(topic));
   }

   public Session createSession(Topic topic) {
      // A null topic is logged and then fails with a RuntimeException.
      if (topic == null) {
         Log.logger().error("To create a session topic must not be null.");
         throw new RuntimeException("To create a session topic must not be null.");
      }
      Log.logger().debug("Creating new session for " + topic);

      return new Session(this, topic);
   }

   /**
    * Marks the session with setLocalMessages(true).
    */
   public Session createLocalSession(Topic topic) {
      Session s = createSession(topic);
      s.setLocalMessages(true);
      return s;
   }

   //
   // Others
   // 

   public MessagebrokerContext getContext() {
      return context;
   }

   public void add(Carrier c) {
      getDispatcher().add(c);
   }

   public void remove(Carrier c) {
      getDispatcher().remove(c);
   }

   public List<Carrier> listCarriers() {
      return dispatcher.listCarriers();
   }

   public void setLocalLoopback(boolean loopback) {
      dispatcher.setLocalLoopback(loopback);
   }

   public boolean isLocalLoopback() {
      return dispatcher.isLocalLoopback();
   }

   /**
    * True when at least one local registration exists.
    */
   public boolean hasRecipients() {
      return !getContext().getLocalTopicFilters().isEmpty();
   }

   //
   // Package only
   // 

   Dispatcher getDispatcher() {
      return dispatcher;
   }

   /**
    * Recipients are called one after another on the calling thread. An exception from one
    * recipient propagates and skips the rest. An envelope without a topic is logged and dropped.
    */
   void deliverToRecipients(Envelope m) {
      Topic topic = m.getTopic();
      if (topic == null) {
         Log.logger().error(m + ": Topic must not be NULL.");
         return;
      }

      // The table stores clients as Object, so every registered client must be a Recipient for
      // this cast to hold.
      for(Iterator<Object> it = getContext().getLocalTopicFilters().getClients(m.getTopic()).iterator(); it.hasNext();) {
         ((Recipient)it.next()).receive(m);
      }
   }

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
