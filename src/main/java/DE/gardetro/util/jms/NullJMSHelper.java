/*
 * A JMSHelper that overrides all four send methods with empty bodies, so callers can send queue
 * and topic messages without any JNDI lookup, connection or delivery.
 */
package DE.gardetro.util.jms;

import java.io.Serializable;
import java.util.Map;

/**
 * JMSHelper, der keine Nachrichten versendet.
 * Wird von <code>JMSHelper.instance()</code> im Standalone-Betrieb verwendet.
 *
 * @see <code>DE.gardetro.util.jms.JMSHelper</code>
 * @partof <code>DE.gardetro.util.jms</code>
 */
public class NullJMSHelper extends JMSHelper {
	public NullJMSHelper() {
		// This still runs the JMSHelper constructor, which reads the JMS user and password from
		// ServerConnectionConfiguration.
		super();
	}

	public void sendAsyncTopicMessage(String topicname, Serializable messageObject,
															 Map<String, String> stringProperties) {
	}

	public void sendAsyncTopicMessage(String topicname, Serializable messageObject) {
	}

	public void sendAsyncQueueMessage(String queuename, Serializable messageObject) {
	}

	public void sendAsyncQueueMessage(String queuename, Serializable messageObject,
															 Map<String, String> stringProperties) {
	}

  public static final String RCS_REVISION = "$Revision: 343888 $";
}
