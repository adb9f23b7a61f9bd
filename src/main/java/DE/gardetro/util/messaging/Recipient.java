package DE.gardetro.util.messaging;

/**
 * If classes want to receive messages, they have to be implements this interface.
 * The carrier or messagebroker will be deliver envelopes containing the message data as payload
 * and the topic.
 */
public interface Recipient {

   /**
    * Delivery of messages to the recipient.
    * 
    * @param   e  the envelope to send to the recipient
    */
   public abstract void receive(Envelope e);

   /**
    * Interface fields are implicitly public static final; this one only carries the revision tag.
    */
   public static final String RCS_REVISION = "$Revision: 200631 $";
}
