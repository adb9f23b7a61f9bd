package DE.gardetro.util.jms;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.jndi.ServerConnectionConfiguration;

import de.jwam.lang.contract.Contract;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.NamingException;

/**
 * Utility Klasse, mit der das einfache Versenden von asynchronen Messages erleichtert wird.
 *
 * Als Singleton ist sie über <code>JMSHelper.instance()</code> erreichbar.
 * Im Standalone-Betrieb wird dort ein <code>NullJMSHelper</code> geliefert.
 *
 * Die Connection Factories werden unter den Namen <code>TopicConnectionFactory</code>
 * bzw. <code>QueueConnectionFactory</code> gesucht.
 */
public class JMSHelper {
	//=====================================================================================
	// Internal
	//=====================================================================================

	//-------------------------------------------------------------------------------------
	// Member variables
	//-------------------------------------------------------------------------------------

	private final JmsLoginConfig jmsLoginConfig;

  /**
   * Volatile is required for the double-checked locking in instance(), so that other threads never
   * see a half-built helper.
   */
  private static volatile JMSHelper instance;
	//-------------------------------------------------------------------------------------
	// Member functions
	//-------------------------------------------------------------------------------------
	/**
	 * Constructor
	 */
	protected JMSHelper() {
		this(new JmsLoginConfig());
	}

	//=====================================================================================
	// External
	//=====================================================================================

	protected JMSHelper(JmsLoginConfig config) {
		this.jmsLoginConfig = config;
	}

	//-------------------------------------------------------------------------------------
	// Getter / Setter-Methods
	//-------------------------------------------------------------------------------------
	@Deprecated
	public static void setInstance(JMSHelper testInstance) {
		// Replaces the shared instance for all callers. Setting null makes the next instance()
		// call build one again.
		instance = testInstance;
	}

  /**
	 * Gibt die JMSHelper-Instanz zurück und erzeugt sie bei Bedarf.
	 * <p>
	 */

  public static JMSHelper instance() {
    // Double-checked locking: the standalone flag is read only once, on first creation. A later
    // change of that flag does not switch between NullJMSHelper and JMSHelper.
    if (instance == null) {
			synchronized (JMSHelper.class) {
				if (instance == null) {
					if (DegProperties.getInstance().isStandalone()) {
						instance = new NullJMSHelper();
					}
					else {
						instance = new JMSHelper();
					}
				}
			}
    }
    return instance;
  }

	/**
	 *
	 * @param queuename Name der Queue gegen die die Nachricht adressiert ist
	 * @param messageObject ist das zu verschickende Objekt
	 *
	 * @deg.PrePre queuename is not null
	 * @deg.PrePre messageObject is not null
	 */
	public void sendAsyncQueueMessage(String queuename, Serializable messageObject) {
		// An empty map means the message carries only the messageObjectClass property.
		sendAsyncQueueMessage(queuename, messageObject, new HashMap<String, String>());
	}

	/**
	 *
	 * @param queuename Name der Queue gegen die die Nachricht adressiert ist
	 * @param messageObject ist das zu verschickende Objekt
	 * @param stringProperties sind zusätzliche String Properties für das Objekt
	 *
	 * @deg.PrePre queuename is not null
	 * @deg.PrePre messageObject is not null
	 * @deg.PrePre stringProperties is not null
	 */
	public void sendAsyncQueueMessage(String queuename, Serializable messageObject,
															 Map<String, String> stringProperties) {
		// Arguments are checked before any connection is opened, so a null argument never costs a
		// JNDI lookup.
		Contract.requireNotNull(queuename, "Topic Name");
		Contract.requireNotNull(messageObject, "Message Object");
		Contract.requireNotNull(stringProperties, "String Properties");

		QueueConnection queueConnection = null;
		try {
			// Every call opens its own connection and closes it in finally; nothing is pooled
			// between sends. The connection is created first so that finally can close it even if
			// the queue lookup fails.
			queueConnection = createQueueConnection();

			queueConnection.start();
			Queue queue = findQueue(queuename);
			QueueSession session = createQueueSession(queueConnection);
			MessageProducer sender = createMessageProducer(queue, session);
			Message msg = createMessage(session, messageObject, stringProperties);

			/* Send message */
			sender.send(msg);
		}
		catch (JMSException jmse) {
			// Wrapped unchecked; the topic variant wraps in DegRTException instead.
			throw new RuntimeException(jmse);
		}
		finally {
			try {
				if (queueConnection != null) {
					// Under JMS, closing the connection also closes the session and producer
					// created on it. An exception thrown from this finally replaces one already
					// propagating from the try block.
					queueConnection.close();
				}
			}
			catch (JMSException jmse) {
				throw new RuntimeException(jmse);
			}
		}
	}

	/**
	 *
	 * @param topicname Name des Topics gegen das die Nachricht adressiert ist
	 * @param messageObject ist das zu verschickende Objekt
	 *
	 * @deg.PrePre topicname is not null
	 * @deg.PrePre messageObject is not null
	 */
	public void sendAsyncTopicMessage(String topicname, Serializable messageObject) {
		sendAsyncTopicMessage(topicname, messageObject, new HashMap<String, String>());
	}

	/**
	 *
	 * @param topicname Name des Topics gegen das die Nachricht adressiert ist
	 * @param messageObject ist das zu verschickende Objekt
	 * @param stringProperties sind zusätzliche String Properties für das Objekt
	 *
	 * @deg.PrePre topicname is not null
	 * @deg.PrePre messageObject is not null
	 * @deg.PrePre stringProperties is not null
	 */
	public void sendAsyncTopicMessage(String topicname, Serializable messageObject,
															 Map<String, String> stringProperties) {
		Contract.requireNotNull(topicname, "Topic Name");
		Contract.requireNotNull(messageObject, "Message Object");
		Contract.requireNotNull(stringProperties, "String Properties");

		TopicConnection topicConnection = null;
		try {
			topicConnection = createTopicConnection();

			topicConnection.start();
			Topic topic = findTopic(topicname);
			TopicSession session = createTopicSession(topicConnection);
			TopicPublisher publisher = createMessagePublisher(topic, session);
			Message msg = createMessage(session, messageObject, stringProperties);

			/* Publish message */
			publisher.publish(msg);
		}
		catch (JMSException jmse) {
			throw new DegRTException(jmse);
		}
		finally {
			try {
				if (topicConnection != null) {
					topicConnection.close();
				}
			}
			catch (JMSException jmse) {
				throw new RuntimeException(jmse);
			}
		}
	}

	//-------------------------------------------------------------------------------------
	// JMS Wrapper Methods
	//-------------------------------------------------------------------------------------

	Topic findTopic(String topicName) {
		// The cast throws ClassCastException if the JNDI name is bound to something that is not a
		// Topic.
		return (Topic)findInJNDI(topicName);
	}

	Queue findQueue(String queueName) {
		return (Queue)findInJNDI(queueName);
	}

	TopicConnection createTopicConnection() throws JMSException {
		// User and password are fixed when this helper is constructed; they are not re-read per
		// send.
		return getTopicConnectionFactory().createTopicConnection(getJmsUser(), getJmsPassword());
	}

	QueueConnection createQueueConnection() throws JMSException {
		return getQueueConnectionFactory().createQueueConnection(getJmsUser(), getJmsPassword());
	}

	private String getJmsPassword() {
		return jmsLoginConfig.getJmsPassword();
	}

	private String getJmsUser() {
		return jmsLoginConfig.getJmsUser();
	}

	/**
	 * create a new non-transacted <code>TopicSession</code> for the specified
	 * <code>TopicConnection</code> that automatically acknowledges successfully
	 * received messages.
	 *
	 * @param topicConnection
	 * @return a new <code>TopicSession</code> with no transactions and auto acknowledge
	 * @throws JMSException
	 */
	private TopicSession createTopicSession(TopicConnection topicConnection) throws JMSException {
		// Non-transacted, so a send takes effect without a commit.
		TopicSession session = topicConnection.createTopicSession(false,
																															TopicSession.AUTO_ACKNOWLEDGE);

		return session;
	}

	/**
	 * create a new non-transacted <code>QueueSession</code> for the specified
	 * <code>QueueConnection</code> that automatically acknowledges successfully
	 * received messages.
	 *
	 * @param queueConnection
	 * @return a new <code>QueueSession</code> with no transactions and auto acknowledge
	 * @throws JMSException
	 */
	private QueueSession createQueueSession(QueueConnection queueConnection) throws JMSException {
		QueueSession session = queueConnection.createQueueSession(false,
																															QueueSession.AUTO_ACKNOWLEDGE);
		return session;
	}

	/**
	 * creates a MessageProducer for the specified Queue and QueueSession. This method also
	 * sets DeliveryMode to NON_PERSISTENT.
	 *
	 * @param queue
	 * @param session
	 * @return a new <code>MessageProducer</code> for the specified Session and Queue.
	 * @throws JMSException
	 */
	private MessageProducer createMessageProducer(Queue queue, QueueSession session) throws JMSException {
		MessageProducer sender = session.createProducer(queue);
		// Non-persistent delivery: queued messages may be lost if the provider stops before
		// delivering them.
		sender.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		return sender;
	}

	/**
	 * creates a TopicPublisher for the specified Topic and TopicSession.
	 *
	 * @param topic
	 * @param session
	 * @return a new <code>TopicPublisher</code> for the specified Session and Topic.
	 * @throws JMSException
	 */
	private TopicPublisher createMessagePublisher(Topic topic, TopicSession session) throws JMSException {
		TopicPublisher publisher = session.createPublisher(topic);
		publisher.setDeliveryMode(DeliveryMode.NON_PERSISTENT);
		return publisher;
	}

	/**
	 * creates a new non-persistent Message
	 *
	 * @param session
	 * @param messageObject
	 * @return a new Message for the specified session and containing the specified Object.
	 * @throws JMSException
	 */
	private Message createMessage(Session session, Serializable messageObject,
							Map<String, String> stringProperties) throws JMSException {
		Message msg = session.createObjectMessage(messageObject);

		// Receivers can select on this property to tell payload types apart.
		msg.setStringProperty("messageObjectClass", messageObject.getClass().getName());
		msg.setJMSDeliveryMode(DeliveryMode.NON_PERSISTENT);

		Iterator<Map.Entry<String, String>> propIterator = stringProperties.entrySet().iterator();
		while (propIterator.hasNext()) {
			Map.Entry<String, String> entry = propIterator.next();
			// Caller properties are set after the class name, so a caller key "messageObjectClass"
			// overwrites it.
			msg.setStringProperty(entry.getKey(), entry.getValue());
		}
		return msg;
	}

	/**
	 * look up the JNDI path
	 *
	 * @throws RuntimeException if lookup fails
	 */
	private Object findInJNDI(String name) {
		try {
			// Any NamingException, including an unknown name, surfaces as an unchecked exception.
			return EjbHelper.getInstance().findRemoteObject(name);
		}
		catch (NamingException ne) {
			throw new RuntimeException(ne);
		}
	}

	/**
	 * look up the topic connection factory
	 *
	 * @throws RuntimeException if lookup fails
	 */
	private TopicConnectionFactory getTopicConnectionFactory() {
		try {
			TopicConnectionFactory connectionFactory =
						(TopicConnectionFactory)EjbHelper.getInstance().findRemoteObject("TopicConnectionFactory");
			return connectionFactory;
		}
		catch (NamingException ne) {
			throw new DegRTException(ne);

		}
	}

	/**
	 * look up the queue connection factory
	 *
	 * @throws RuntimeException if lookup fails
	 */
	private QueueConnectionFactory getQueueConnectionFactory() {
		try {
			QueueConnectionFactory connectionFactory =
						(QueueConnectionFactory)EjbHelper.getInstance().findRemoteObject("QueueConnectionFactory");
			return connectionFactory;
		}
		catch (NamingException ne) {
			throw new DegRTException(ne);
		}
	}

	/**
	 * The no-argument constructor reads principal and credentials from
	 * ServerConnectionConfiguration once, at construction. The two-argument constructor takes them
	 * directly.
	 */
	static class JmsLoginConfig {

		private final String jmsPassword;
		private final String jmsUser;

		public JmsLoginConfig() {
			ServerConnectionConfiguration serverConnectionConfiguration = ServerConnectionConfiguration.create();
			jmsUser = serverConnectionConfiguration.getPrincipal();
			jmsPassword = serverConnectionConfiguration.getCredentials();
		}

		public JmsLoginConfig(String jmsUser, String jmsPassword) {
			this.jmsUser = jmsUser;
			this.jmsPassword = jmsPassword;
		}

		public String getJmsUser() {
			return jmsUser;
		}

		public String getJmsPassword() {
			return jmsPassword;
		}

		public static final String RCS_REVISION = "$Revision: 500463 $";
	}

  public static final String RCS_REVISION = "$Revision: 500463 $";
}
