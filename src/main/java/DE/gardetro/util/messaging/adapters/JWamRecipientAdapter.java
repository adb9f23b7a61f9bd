/*
 * Wraps a jwam MessageRecipient as a Recipient so the broker can deliver envelopes to it; equality
 * follows the identity of the wrapped recipient, so a fresh wrapper built for unregister or lookup
 * matches the registered one.
 */
package DE.gardetro.util.messaging.adapters;

import DE.gardetro.util.messaging.Envelope;
import DE.gardetro.util.messaging.Recipient;

import de.jwam.technology.messagebroker.MessageRecipient;
import de.jwam.technology.messagebroker.msgObject;

/**
 * This recipient allows connecting a jwam messagegbroker easy.
 */
public class JWamRecipientAdapter implements Recipient
{
    private final MessageRecipient jwamRecipient;

    public static final String RCS_REVISION = "$Revision: 260272 $";

    public JWamRecipientAdapter(final MessageRecipient r)
    {
        this.jwamRecipient = r;
    }

    public void receive(Envelope env)
    {
        // The cast assumes the envelope carries a msgObject; any other payload raises
        // ClassCastException.
        jwamRecipient.receive((msgObject)env.getMessage());
    }


    public boolean equals(Object o)
    {
        return o != null && o instanceof JWamRecipientAdapter && ((JWamRecipientAdapter)o).jwamRecipient == jwamRecipient;
    }


    public int hashCode()
    {
        // Equal wrappers hold the same recipient, so they also share this hash.
        return jwamRecipient.hashCode();
    }
}
