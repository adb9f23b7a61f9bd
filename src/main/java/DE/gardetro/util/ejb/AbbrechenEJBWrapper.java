/*
 * Client-side Abbrecher that mirrors a remote cancel flag in a local field. abbrechen and reset
 * update the local flag and then the server, retrying on failure. isAbbruchGewuenscht asks the
 * server at most once per IDLE_TIME milliseconds and otherwise returns the cached flag. After
 * remove the bean is null, and every call works on the local flag alone.
 */
package DE.gardetro.util.ejb;

import DE.gardetro.util.degexception.DegRTException;

import java.io.Serializable;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;

public class AbbrechenEJBWrapper implements Abbrecher, Serializable
{
	public AbbrechenEJBWrapper()
	{
		try {
			// The RMI security manager is installed before the home lookup and bean creation.
			if( !(System.getSecurityManager() instanceof RMISecurityManager) ) {
				System.setSecurityManager(new RMISecurityManager());
			}
			AbbrechenEJBHome home = (AbbrechenEJBHome)EjbHelper.getInstance().findRemoteObject(AbbrechenEJB.class);
			bean = home.create();
		}
		catch( Exception e ) { throw new DegRTException(e); }
	}

	/**
	 * Bricht Verarbeitung ab.
	 * Checkt nicht die idle Time, es wird also immer der Server aufgerufen.
	 * @see DE.gardetro.util.ejb.Abbrecher#abbrechen()
	 */
	public void abbrechen()
	{
		if( bean==null ) { return; }
		abbruchGewuenscht = true;
		Exception exception = null;
		// Up to ANZAHL_VERSUCHE (5) attempts are made, and only a RemoteException is retried; if
		// all of them fail, the last one is rethrown wrapped.
		for( int i=0; i<ANZAHL_VERSUCHE; i++ ) {
			try {
				bean.abbrechen();
				return;
			}
			catch( RemoteException exc ) { exception = exc; }
		}

		throw new DegRTException( exception );
	}

	/**
	 * Setzt das Flag auf nicht-abgebrochen.
	 * Checkt nicht die idle Time, es wird also immer der Server aufgerufen.
	 * @see DE.gardetro.util.ejb.Abbrecher#reset()
	 */
	public void reset()
	{
		if( bean==null ) { return; }
		abbruchGewuenscht = false;
		Exception exception = null;
		for( int i=0; i<ANZAHL_VERSUCHE; i++ ) {
			try {
				bean.reset();
				return;
			}
			catch( RemoteException exc ) { exception = exc; }
		}

		throw new DegRTException( exception );
	}

	public boolean isAbbruchGewuenscht()
	{
		if( bean==null ) { return abbruchGewuenscht; }
		// A server query at t=1000 sets idleEndTime to 2500, so every call until then returns the
		// cached flag without a round trip.
		if( isIdle() ) { return abbruchGewuenscht; }

		resetIdle();

		// If the server call fails, the exception is swallowed and the last cached value is
		// returned.
		try { abbruchGewuenscht = bean.isAbbruchGewuenscht(); }
		catch( EJBException exc )	{ /* Bean wurde zwischendurch kaltgestellt. */ }
		catch( RemoteException exc ) { /* Server ist weg... */ }

		return abbruchGewuenscht;
	}

	/**
	 * Stellt das Bean serverseitig kalt.
	 */
	public void remove()
	{
		try {
			bean.remove();
			bean = null;
		}
		catch( RemoteException exc ) { throw new DegRTException(exc); }
		catch( RemoveException exc ) { throw new DegRTException(exc); }
	}

	private boolean isIdle()
	{
		return idleEndTime > System.currentTimeMillis();
	}

	private void resetIdle()
	{
		idleEndTime = System.currentTimeMillis() + IDLE_TIME;
	}

	private AbbrechenEJB bean;
	/**
	 * MIN_VALUE, and the 0 left after deserialization, both lie in the past, so the first query
	 * always reaches the server; being transient, the flag also restarts at false.
	 */
	private transient volatile long idleEndTime = Long.MIN_VALUE;
	private transient volatile boolean abbruchGewuenscht = false;

	private static final int ANZAHL_VERSUCHE = 5;
	public static final int IDLE_TIME = 1500;
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
