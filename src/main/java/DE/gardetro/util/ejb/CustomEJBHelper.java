/*
 * Builds a new helper bound to a JNDI context chosen by a server or ws string. It returns null
 * when no context results.
 */
package DE.gardetro.util.ejb;

import DE.gardetro.util.jndi.JNDIContextFactory;

import javax.naming.Context;

public class CustomEJBHelper extends AbstractEJBHelper {
	
	/**
	 * Not synchronized, and every call creates a separate instance.
	 */
	public static CustomEJBHelper getInstance(String serverOrWs) {

		Context jndiContext = JNDIContextFactory.createJNDIContext(serverOrWs); 

        if(jndiContext == null) {
            return null;
        }

		CustomEJBHelper customEjbHelper = new CustomEJBHelper();
        customEjbHelper.setJndiContext(jndiContext);
        return customEjbHelper;
	}

	public static final String RCS_REVISION = "$Revision: 393315 $";
}
