package DE.gardetro.util.messaging;

/**
 * Stores remote spec
 */
public class RemoteContext {

   /**
    * Each remote context has its own filter table, separate from the broker's local recipients.
    */
   private TopicFilterTable topicFilters = new TopicFilterTable();

   /**
    * @return the topic filters for this remote context.
    */
   public TopicFilterTable getTopicFilterSet() {
      return topicFilters;
   }

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
