/*
 * A msgObject that carries one arbitrary identificator object besides the sender passed to its
 * base class. The identificator can be replaced later through the setter.
 */
package DE.gardetro.util.meldung;

import de.jwam.technology.messagebroker.msgObject;

public class MsgAbbruchDurchNutzer extends msgObject
{
    public MsgAbbruchDurchNutzer(Object sender, Object identificator)
    {
        super(sender);
        setIdentificator(identificator);
    }

    
    public void setIdentificator(Object identificator)
    {
        this.identificator = identificator;
    }
    
    
    public Object getIdentificator()
    {
        return identificator;
    }
    

    private Object identificator;

	public static final String RCS_REVISION = "$Revision: 260272 $";
}
