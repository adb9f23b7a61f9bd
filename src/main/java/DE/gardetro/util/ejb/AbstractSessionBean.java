/*
 * Base SessionBean that stores the container's SessionContext and leaves every lifecycle callback
 * empty. Subclasses reach the context, their EJBObject and their home through the protected
 * accessors, all of which read the stored context.
 */
package DE.gardetro.util.ejb;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * <p>
 * Die Superklasse für alle SessionBeans.
 */
public abstract class AbstractSessionBean implements SessionBean {
	/**
	 * getEJBObject and getEJBHome dereference the context, so they only work once this has been
	 * called.
	 */
	public void setSessionContext(final SessionContext context) throws RemoteException {
		this.setContext(context);
	}

	public void ejbRemove() throws RemoteException {
		// Macht nichts!
	}

	public void ejbActivate() throws RemoteException {
		// Macht nichts!
	}

	public void ejbPassivate() throws RemoteException {
		// Macht nichts!
	}

	/**
	 * Liefert das SessionContext.
	 */
	protected SessionContext getSessionContext() {
		return this.getContext();
	}

	/**
	 * Liefert die EJBObject.
	 */
	protected EJBObject getEJBObject() {
		return getContext().getEJBObject();
	}

	protected void setContext(final SessionContext context) {
		_context = context;
	}

	protected SessionContext getContext() {
		return _context;
	}

	protected EJBHome getEJBHome() {
		return _context.getEJBHome();
	}

	private SessionContext _context;

	public static final String RCS_REVISION = "$Revision: 260272 $";
}
