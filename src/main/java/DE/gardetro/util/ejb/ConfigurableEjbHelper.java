/*
 * Builds a new helper bound to the JNDI context for the given Anwendung. It returns null when no
 * context can be created.
 */
package DE.gardetro.util.ejb;

import DE.gardetro.util.jndi.Anwendung;
import DE.gardetro.util.jndi.JNDIContextFactory;

import javax.naming.Context;

public class ConfigurableEjbHelper extends AbstractEJBHelper {

	/**
	 * Despite its name, every call returns a fresh instance; nothing is cached.
	 */
	public static synchronized ConfigurableEjbHelper getInstance(Anwendung anwendung) {

		Context jndiContext = JNDIContextFactory.createJNDIContext(anwendung);

		if (jndiContext == null) {
			return null;
		}

		ConfigurableEjbHelper customEjbHelper = new ConfigurableEjbHelper();
		customEjbHelper.setJndiContext(jndiContext);
		return customEjbHelper;
	}

	public static final String RCS_REVISION = "$Revision: 393315 $";
}
