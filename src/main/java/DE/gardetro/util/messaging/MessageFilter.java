package DE.gardetro.util.messaging;

/**
 * Implementations of this interface are used to select messages for further processing.
 */
public interface MessageFilter {

   /**
    * Checks whether the given envelopes should be delivered to a recipient or not.
    * 
    * @param message the message to check
    * @return <code>true</code> if the message should be accepted. Otherwise it should
    *    not delivered and <code>false</code> will be returned.
    */
   boolean accept(Envelope message);

   /**
    * Interface fields are implicitly public static final; this one only carries the revision tag.
    */
   public static final String RCS_REVISION = "$Revision: 200631 $";
}
