package DE.gardetro.util.bproxy;

import DE.gardetro.util.DegEnvironment;
import DE.gardetro.util.DifferenceList;

import de.jwam.handling.thing.ThingImpl;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractProxy extends ThingImpl implements Proxy {

	/**
	 * Transient, so a deserialized proxy starts with a null manager; getManager() re-creates it on
	 * first use.
	 */
	private transient ProxyManager manager;

	private String _boId;

	static final long serialVersionUID = 1151482016419062996L;

	public static final String RCS_REVISION = "$Revision: 260272 $";

	/**
	 * Konstruktor.
	 * Initialisiert den Manager.
	 */
	public AbstractProxy() {
		super();
		// The manager is created during construction, so its init(this) sees a subclass whose own
		// field initialisers have not run yet.
		initManager();
	}

	public Proxy updateProxy() {
		return getManager().updateProxy(getBOId(), getBOClassName());
	}

	public Long schreibeBusinessObject() {
		return getManager().schreibeBusinessObject(this);
	}

	public boolean lockBusinessObject() {
		// Passes the current user's name and the local IP address; the base ProxyManager ignores
		// both and returns true.
		return getManager().lockBusinessObject(getBOId(),
		                                       getBOClassName(),
		                                       DegEnvironment.getEnv().getAktuellenNutzer().name(),
		                                       DegEnvironment.getEnv().getLocalIPAddress());
	}

	public void unlockBusinessObject() {
		getManager().unlockBusinessObject(getBOId(), getBOClassName());
	}

	public void deleteBusinessObject() {
		getManager().deleteBusinessObject(getBOId(), getBOClassName());
	}

	public Proxy execute(String methodenName) {
		return getManager().execute(this, methodenName);
	}

	public Object[] execute(Object[] params, String methodenName) {
		return getManager().execute(params, methodenName);
	}

	/**
	 * @return manager
	 */
	public ProxyManager getManager() {
		// Needed after deserialization, because the transient manager is then null.
		if (manager == null) {
			initManager();
		}
		return manager;
	}

	/**
	 * @return boId
	 */
	public String getBOId() {
		return _boId;
	}

	/**
	 * @param boId boId
	 */
	public void setBOId(Long boId) {
		// Stored as the decimal string, so setBOId(5L) and setBOId("5") give the same id; a null
		// Long throws NullPointerException.
		_boId = boId.toString();
	}

	/**
	 * @param boId boId
	 */
	public void setBOId(String boId) {
		_boId = boId;
	}

	/**
	 * Standardimplementierung macht gar nichts.
	 *
	 * @see Proxy#setUnchanged()
	 */
	public void setUnchanged() {
		// macht nichts
	}

	/**
	 * Übernimmt für die List <code>listOfProxies</code> die Veränderungen in
	 * einen "unverändert" Zustand, falls die Liste eine {@link DifferenceList} ist.
	 * Außerdem wird die Methode <code>setUnchanged</code> für alle Inhalte aufgerufen, die
	 * das Interface {@link Proxy} implementieren.
	 *
	 * @param listOfProxies
	 */
	@SuppressWarnings("unchecked")
	protected final void setUnchanged(List listOfProxies) {
		// A null list is a no-op.
		if (listOfProxies == null)
			return;

		// The list's own change tracking is reset first, then each element that is a Proxy; other
		// elements are skipped.
		if (listOfProxies instanceof DifferenceList) {
			DifferenceList diffList = (DifferenceList) listOfProxies;
			diffList.setUnchanged();
		}
		for (Iterator it = listOfProxies.iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof Proxy) {
				((Proxy) o).setUnchanged();
			}
		}
	}

	private void setManager(ProxyManager manager) {
		this.manager = manager;
	}

	private void initManager() {
		setManager(ProxyManager.getProxyManager(this));
	}
}
