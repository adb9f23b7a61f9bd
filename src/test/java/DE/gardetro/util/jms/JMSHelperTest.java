/*
 * Runs inside the EjbHost extension. Factories and destinations are looked up by name through
 * EjbHelper, and a consumer is opened before JMSHelper sends; the message is then received with a
 * timeout. JMSHelper keeps a shared instance, and setInstance(null) before use and after each test
 * makes instance() build it anew for the current mode. The standalone test switches that mode and
 * sets it back to client in finally.
 */
package DE.gardetro.util.jms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.ejb.EjbHost;

import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.QueueConnectionFactory;
import javax.jms.Session;
import javax.jms.TopicConnectionFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Asynchronous messages through the container's JMS factories; none in standalone mode. */
@ExtendWith(EjbHost.class)
class JMSHelperTest {

    @AfterEach
    void neuerHelper() {
        // Clearing the shared helper keeps a helper built under another mode from reaching the
        // next test.
        JMSHelper.setInstance(null);
    }

    @Test
    void queueUndTopicNachrichtKommenAn() throws Exception {
        // Cleared at the start as well, so the helper is built under the client mode in force now.
        JMSHelper.setInstance(null);
        JMSHelper helper = JMSHelper.instance();

        // The consumer exists before the send: a queue would keep the message anyway, but a
        // non-durable topic subscriber only gets messages published after it was created.
        try (Connection connection = connection("QueueConnectionFactory")) {
            MessageConsumer consumer = consumer(connection, "TestQueue");
            helper.sendAsyncQueueMessage("TestQueue", new Nachricht("an die Queue"), Map.of("art", "test"));
            // receive waits up to 5000 ms and returns null on timeout, and the cast chain then
            // throws a NullPointerException instead of a clear assertion failure.
            Message message = consumer.receive(5000);
            assertEquals("an die Queue", ((Nachricht) ((ObjectMessage) message).getObject()).text);
            // The helper adds the payload's class name as the messageObjectClass property, beside
            // the entries of the caller's map.
            assertEquals(Nachricht.class.getName(), message.getStringProperty("messageObjectClass"));
            assertEquals("test", message.getStringProperty("art"));
        }
        try (Connection connection = connection("TopicConnectionFactory")) {
            MessageConsumer subscriber = consumer(connection, "TestTopic");
            helper.sendAsyncTopicMessage("TestTopic", new Nachricht("an das Topic"));
            Message message = subscriber.receive(5000);
            assertEquals("an das Topic", ((Nachricht) ((ObjectMessage) message).getObject()).text);
            // Topic messages from the helper are expected to be sent non-persistent.
            assertEquals(DeliveryMode.NON_PERSISTENT, message.getJMSDeliveryMode());
        }
    }

    @Test
    void standaloneVerschicktNichts() throws Exception {
        DegProperties.getInstance().setStandalone();
        try (Connection connection = connection("QueueConnectionFactory")) {
            // The consumer is opened before the helper is rebuilt, and instance() runs only after
            // setStandalone, so the standalone choice is the one made.
            MessageConsumer consumer = consumer(connection, "TestQueue");
            JMSHelper.setInstance(null);
            JMSHelper helper = JMSHelper.instance();
            assertTrue(helper instanceof NullJMSHelper);
            helper.sendAsyncQueueMessage("TestQueue", new Nachricht("verworfen"));
            // 300 ms with no message stands for nothing sent.
            assertNull(consumer.receive(300));
        } finally {
            DegProperties.getInstance().setClient();
        }
    }

    private static Connection connection(String factoryName) throws Exception {
        Object factory = EjbHelper.getInstance().findRemoteObject(factoryName);
        // Queue is tested before topic and the generic factory comes last, so a factory
        // implementing more than one of these interfaces is used as a queue factory.
        Connection connection = (factory instanceof QueueConnectionFactory)
                ? ((QueueConnectionFactory) factory).createQueueConnection()
                : factory instanceof TopicConnectionFactory
                        ? ((TopicConnectionFactory) factory).createTopicConnection()
                        : ((ConnectionFactory) factory).createConnection();
        // A JMS connection delivers nothing to its consumers until start is called.
        connection.start();
        return connection;
    }

    private static MessageConsumer consumer(Connection connection, String destination) throws Exception {
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // A non-transacted session with automatic acknowledgement, on a destination looked up by
        // name just like the factory.
        return session.createConsumer((Destination) EjbHelper.getInstance().findRemoteObject(destination));
    }

    /** A message object of the project's own kind, which the broker must trust. */
    static class Nachricht implements java.io.Serializable {
        final String text;

        Nachricht(String text) {
            this.text = text;
        }
    }
}
