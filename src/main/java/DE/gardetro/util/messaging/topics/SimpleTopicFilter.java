package DE.gardetro.util.messaging.topics;

import DE.gardetro.util.messaging.Topic;
import DE.gardetro.util.messaging.TopicFilter;

/**
 * Eine einfacher TextTopic-Filter.
 * 
 *
 */
public class SimpleTopicFilter implements TopicFilter {

	private final String topic;
	
	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Default Konstruktor.
	 * 
	 * @param topic
	 *            Das Thema auf dem gehört werden soll.
	 */
	public SimpleTopicFilter(String topic) {
		this.topic = topic;
	}

	/**
	 * Erwartet ein {@link SimpleTopic}-Topic. Liefert <code>true</code>, falls
	 * <code>topicToBeAccepted.getTopic()</code> das gleiche liefert wie
	 * <code>topic</code>.
	 */
	public boolean accept(Topic topicToBeAccepted) {
		return topicToBeAccepted != null
				&& topicToBeAccepted instanceof SimpleTopic
				&& ((SimpleTopic) topicToBeAccepted).getTopic().equals(topic);
	}

	/**
	 * Liefert <code>true</code>, falls <code>((SimpleTopicFilter)o).topic</code>
	 * gleich liefert wie {@link SimpleTopicFilter#topic <code>topic</code>.}
	 */
	public boolean equals(Object o) {
		try {
			return ((SimpleTopicFilter) o).topic.equals(topic);
		} catch (NullPointerException e) {
			return false;
		} catch (ClassCastException e) {
			return false;
		}
	}

	/**
	 * Liefert "Simple Topic Filter '" + <code>topic</code> + "'".
	 */
	public String toString() {
		return "Simple Topic Filter '" + topic + "'";
	}

	/**
	 * Liefert einen Hashwert für dieses Objekt.
	 */
	public int hashCode() {
		return getClass().hashCode() + topic.hashCode();
	}
}
