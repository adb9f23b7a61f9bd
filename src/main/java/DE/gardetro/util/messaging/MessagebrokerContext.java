/*
 * Holds the per-broker shared state: the table that maps local topic filters to recipients, plus a
 * system session with its own topic and filter. Messagebroker builds the context as a field and
 * calls init from its constructor, so getSystemSession returns null until that call. SystemTopic
 * and SystemTopicFilter compare by class alone, which makes every instance interchangeable as a
 * lookup key.
 */
package DE.gardetro.util.messaging;

import DE.gardetro.util.messaging.topics.SimpleTopicFilter;

public final class MessagebrokerContext {

   private final TopicFilterTable localRecipients = new TopicFilterTable();
   private Session systemSession;
   private final SystemTopic systemTopic = new SystemTopic();
   private final SystemTopicFilter systemTopicFilter = new SystemTopicFilter();

   MessagebrokerContext() {
   }

   public final TopicFilterTable getLocalTopicFilters() {
      return localRecipients;
   }

   public final boolean hasLocalRecipientFor(TopicFilter filter) {
      return localRecipients.contains(filter);
   }

   public final boolean hasLocalRecipientFor(final String simpleTopic) {
      return hasLocalRecipientFor(new SimpleTopicFilter(simpleTopic));
   }

   Topic getSystemTopic() {
      return systemTopic;
   }

   TopicFilter getSystemTopicFilter() {
      return systemTopicFilter;
   }

   Session getSystemSession() {
      return systemSession;
   }

   /**
    * Creates the system session through the broker itself, then fixes its settings: earlier
    * envelopes are not cancelled, delivery mode 1, priority 4 (the highest index that
    * EnvelopeBuffer accepts) and a time to live of 30000 ms.
    */
   void init(Messagebroker broker) {
      systemSession = broker.createSession(getSystemTopic());
      systemSession.setCancelPrevious(false);
      systemSession.setDeliveryMode((byte) 1);
      systemSession.setPriority((byte) 4); // highest priority
      systemSession.setTimeToLive(30000L);
   }

   private static class SystemTopic implements Topic {

      /**
       * Any two SystemTopic instances are equal, and hashCode comes from the class, so tables
       * keyed by topic treat them as one key.
       */
      public boolean equals(final Object o) {
         return o != null && o instanceof SystemTopic;
      }

      public String toString() {
         return "SYSTEM Topic";
      }

      public int hashCode() {
         return getClass().hashCode();
      }
   }

   private static class SystemTopicFilter implements TopicFilter {

      public boolean equals(final Object o) {
         return o != null && o instanceof SystemTopicFilter;
      }

      /**
       * Accepts only SystemTopic instances; a null or any other topic is rejected.
       */
      public boolean accept(Topic topic) {
         return topic != null && topic instanceof SystemTopic;
      }

      public int hashCode() {
         return getClass().hashCode();
      }
   }

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
