package DE.gardetro.util.messaging.topics;

import DE.gardetro.util.messaging.Topic;

/**
 * Implementierung eines Topics auf Textbasis.
 * 
 *
 */
public class SimpleTopic implements Topic {

	private final String topic;
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
	
	/**
	 * Default Constructor
	 * 
	 * @param topic
	 *            Das Thema
	 */
	public SimpleTopic(String topic)
	{
		this.topic = topic;
	}

	public String toString() {
		return "Simple Topic '" + topic + "'";
	}
	
	/**
	 * Two topics are equal when their strings are equal. A null argument, another type, or a null
	 * topic string on the other side yields false through the caught exceptions.
	 */
	public boolean equals(Object o) {
		try {
			return ((SimpleTopic) o).topic.equals(topic);
		}
		catch(NullPointerException e) {
			return false;
		}
		catch(ClassCastException e) {
			return false;
		}
	}
	
	/**
	 * Liefert einen Hashwert für dieses Objekt.
	 */
	public int hashCode() {
		// Consistent with equals; needs a non-null topic string.
		return getClass().hashCode() + topic.hashCode();
	}
	
	public String getTopic()
	{
		return topic;
	}
}
