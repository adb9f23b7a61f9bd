package DE.gardetro.util.ejb;

/**
 * Stateful Session Bean zu {@link AbbrechenEJB}: haelt das Abbruch-Flag auf dem Server.
 * Der serialisierbare {@link AbbrechenEJBWrapper} wird mit dem Auftrag zum Server geschickt
 * und fragt dort dieses Flag ab.
 */
public class AbbrechenEJBBean extends AbstractSessionBean {

	public void ejbCreate() {
		abbrecher = new SimpleAbbrecher();
	}

	public void abbrechen() {
		abbrecher.abbrechen();
	}

	public void reset() {
		abbrecher.reset();
	}

	public boolean isAbbruchGewuenscht() {
		return abbrecher.isAbbruchGewuenscht();
	}

	private SimpleAbbrecher abbrecher;

	public static final String RCS_REVISION = "$Revision$";
}
