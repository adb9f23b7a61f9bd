/*
 * Holds one persistent running counter inside a NummernFolge, identified by the group name and the
 * owning sequence's id. getNextNr reloads the stored value, increments it and writes it back.
 * initLetzteNr overwrites the value or only raises it. Both retry a failing update up to five
 * times and then throw DegRTException. The komplex string picks the database context, so it must
 * be set before any database call.
 */
package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.Database;

/**
 * Eine Gruppe, jeweils Bestandteil einer Nummernfolge.
 */
public class NummernFolgeGruppe {
    private String name;
    /**
     * The last number handed out; 0 after init, so the first getNextNr returns 1.
     */
    private long letzteNr;
    private long id;
    /**
     * Id of the owning NummernFolge, which its queries use to find its groups.
     */
    private long nummernFolge;
    /**
     * Set by NummernFolge after loading or creating the group; null until then.
     */
    private String _komplex = null;

    /** wird in der Datenbank ein Konflikt auftauchen, wird max. dieser 
     * Wert probiert, bevor die Exception ausgeworfen wird
     */
    
    private static final int ANZAHL_UPDATE_VERSUCHE = 5;

    /**
     * Liefert den nächsten eindeutigen Long-Wert.
     * 
     * @throws DegRTException
     *             falls die Nummer nach allen Versuchen nicht ermittelt werden konnte.
     */
    protected long getNextNr() {
        // Holds the failure of the latest attempt only.
        Exception e = null;

        // Überprüfen, ob eigene Transaktion initiiert werden muss
        boolean newTxn = !getDb().isTransPending();

        // A new transaction is started only when none is pending; otherwise the update joins the
        // caller's transaction, and the caller does the commit.
        for (int i=0; i<ANZAHL_UPDATE_VERSUCHE; i++) {
            // Cleared each round, so one failed attempt followed by a success does not throw.
            e = null;

            if (newTxn) {
                getDb().startTrans();
            }
            try {
                // Reloads the stored value first, so the increment builds on numbers committed by
                // other users; a stored 41 becomes 42.
                refreshLetzteNr();
                setLetzteNr(getLetzteNr() + 1);
                getDb().update(this);
                if (newTxn) {
                    getDb().commit();
                }
            } catch (Exception ex) {
                // Only a transaction this method started is rolled back; a transaction started by
                // the caller is left as it is.
                if (newTxn && getDb().isTransPending()) {
                    getDb().rollback();
                }
                e = ex;
                continue;
            }
            break;
        }
        // Non-null only when all five attempts failed.
        if (e != null) {
            throw new DegRTException("Exception beim Ermitteln der nächsten laufenden Nr. in der Nummernfolge <"
                    + getName(), e);
        }
        // Returns the value written by the successful attempt.
        return getLetzteNr();
    }
    
    /**
     * With nurErhoehen, the value is only raised: current 100 with 90 returns without writing, and
     * with 120 it writes 120. Unlike getNextNr, this method always starts its own transaction.
     */
    protected void initLetzteNr(long neueLetzteNr, boolean nurErhoehen) {
        Exception e = null;

        for (int i=0; i<ANZAHL_UPDATE_VERSUCHE; i++) {
            if (nurErhoehen) {
                // Compares against the in-memory value, which is reloaded after each failed
                // attempt.
                if (getLetzteNr() >= neueLetzteNr) {
                    return;
                }
            }
            getDb().startTrans();
            try {
                setLetzteNr(neueLetzteNr);
                getDb().update(this);
                getDb().commit();
            } catch (Exception ex) {
                getDb().rollback();
                // Reloads the stored value, so the next comparison sees any change committed in
                // the meantime.
                refreshLetzteNr();
                e = ex;
                continue;
            }
            break;
        }
        if (e != null) {
            throw new DegRTException("Exception beim Setzen der laufenden Nr. in der Nummernfolge <" 
                    + getName() + "> ", e);
        }
    }
    
    /**
     * Called by NummernFolge when it creates a group, with the owner's id; the counter starts at
     * 0.
     */
    protected void init(String name, long nummernFolge) {
        if (name==null || name.trim().length()==0)
            throw new IllegalArgumentException("name muß ein nichtleerer String sein");
        setName(name);
        setLetzteNr(0);
        setNummernFolge(nummernFolge);
    }

    protected String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /**
     * The database context reloads this object, and the current number is taken from the object it
     * returns.
     */
    private void refreshLetzteNr() {
        NummernFolgeGruppe gruppe = 
            (NummernFolgeGruppe) getDBContext().refresh(this);
        setLetzteNr(gruppe.getLetzteNr());
    }

    private long getLetzteNr() {
        return letzteNr;
    }

    private void setLetzteNr(long letzteNr) {
        this.letzteNr = letzteNr;
    }

    private void setNummernFolge(long nummernFolge) {
        this.nummernFolge = nummernFolge;
    }

    
    private DBContext getDBContext() {
		return ContextManager.getInstance().getDBContext(getKomplex());
	}

    /**
     * The context for this komplex must be a DBContextVbsf, or the cast fails with
     * ClassCastException.
     */
    private Database getDb() {
		return ((DBContextVbsf) getDBContext()).getDb();
	}

	private String getKomplex() {
		return _komplex;
	}

	/**
	 * @param komplex the komplex used to look up the database context.
	 */
	void setKomplex(String komplex) {
		_komplex = komplex;
	}

	
    /**
     * Revision Constant
     */
    public final static String RCS_REVISION = "$Revision: 260272 $";
}
