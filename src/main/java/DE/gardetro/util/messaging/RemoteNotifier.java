package DE.gardetro.util.messaging;

/**
 * To transmit the local Topic Filter state to the carrier's corresponding messagebroker
 * this helper class is used. The class listens for the TopicFilterTable changes
 * and sends system messages containing the topic filters.
 */
public class RemoteNotifier implements TopicFilterTableListener {

   private final Carrier carrier;
   private boolean enabled = false;

   RemoteNotifier(Carrier carrier) {
      this.carrier = carrier;
   }

   public void setEnabled(boolean enabled) {
      // An unchanged flag returns early, so the listener is never added twice.
      if (this.enabled == enabled) return;

      this.enabled = enabled;

      if (enabled) {
         // The listener is added before the snapshot is sent, so no change made afterwards is
         // missed.
         getContext().getLocalTopicFilters().addListener(this);
         if (!getContext().getLocalTopicFilters().isEmpty()) {
            // system command 5: all local topic filters
            carrier.sendSystemMessage(5, carrier.getContext().getLocalTopicFilters().getTopicFiltersAsArray());
         }

      } else {
         carrier.getContext().getLocalTopicFilters().removeListener(this);
      }
   }

   /**
    * Event types other than 0 and 1 are ignored.
    */
   public void onTopicFilterTableEvent(TopicFilterTableEvent e) {
      switch(e.getType()) {
         case 0: // filter added
            carrier.sendSystemMessage(3, e.getTopicFilter(), (byte) 0);
            break;

         case 1: // filter removed
            carrier.sendSystemMessage(4, e.getTopicFilter());
            break;
      }           
   }

   protected MessagebrokerContext getContext() {
      return carrier.getContext();
   }

   public static final String RCS_REVISION = "$Revision: 260272 $";
}
