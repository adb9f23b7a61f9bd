/*
 * A message-broker clause that matches a MsgProgress message by comparing that message's
 * identificator with the one given at construction. configure admits only MsgProgress messages,
 * and isFulfilled then reads the configured message's identificator. equals and hashCode use the
 * same identificator, so equal clauses hash alike.
 */
package DE.gardetro.util.meldung;

import de.jwam.lang.contract.Contract;
import de.jwam.technology.messagebroker.clauseObject;
import de.jwam.technology.messagebroker.msgObject;

/**
 * Spezielles Clause-Objekt zur Verwendung mit <code>MsgProgress</code>.
 * Besteht darin, einfach den Identifikator des Objekts zu vergleichen.
 */
public class ClauseProgress extends clauseObject
{
   public ClauseProgress(Object identificator)
   {
      setIdentificator(identificator);
   }

   /** {@inheritDoc} */
   public boolean isFulfilled()
   {
      // The cast relies on configure having admitted only MsgProgress. The message's id is the
      // receiver of equals, so a message whose id is null throws NullPointerException.
      Object idMsg = ((MsgProgress)configureObject()).getIdentificator();
      return idMsg.equals(getIdentificator());
   }

   /** {@inheritDoc} */
   public void configure(msgObject obj)
   {
      // The type check runs before super.configure stores the message.
      Contract.require(obj instanceof MsgProgress, "Nachricht ist vom Typ MsgProgress");

      super.configure(obj);
   }

   /** {@inheritDoc} */
   public boolean equals(Object o)
   {
      if (o == null || !(o instanceof ClauseProgress))
         return false;

      final ClauseProgress clause = (ClauseProgress)o;
      // Two null identificators count as equal, and hashCode returns 0 for null to match.
      if (identificator == null)
         return clause.getIdentificator() == null;
      else
         return clause.getIdentificator() != null
                && identificator.equals(clause.getIdentificator());
   }

   /** {@inheritDoc} */
   public int hashCode()
   {
      return (identificator == null) ? 0 : identificator.hashCode();
   }

   private void setIdentificator(Object identificator)
   {
      this.identificator = identificator;
   }

   private Object getIdentificator()
   {
      return identificator;
   }

   /**
    * Set only once, by the constructor through setIdentificator.
    */
   private Object identificator;

   public static final String RCS_REVISION =  "$Revision: 260272 $";
}
