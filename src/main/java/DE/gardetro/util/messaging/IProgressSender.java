/*
 * Declares a progress contract: init, increment by one or a given amount, send a message, and set
 * a maximum through setSoll.
 */
package DE.gardetro.util.messaging;

public interface IProgressSender {

   public static final String RCS_REVISION = "$Revision: 297458 $";

   void init();

   void increment();

   void increment(int inc);

   void sendMessage();

   void sendMessage(String string);

   void incrementAndSendMessage();

   void setSoll(int max);
}
