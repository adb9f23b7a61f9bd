package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.BOUpdateConflictException;
import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.OQuery;

import de.jwam.lang.contract.Contract;

/**
 * Eine NummernFolge enthält beliebig viele NummernFolgeGruppen.<br>
 * Jede NummernFolgeGruppe führt innerhalb der NummernFolge eine eigene
 * laufende Nummer.
 */
public class NummernFolge {
    /**
     * A group is linked to its sequence through this id.
     */
    private String name;
    private long id;
    private String _komplex = null;

    /**
     * Gibt die nächste Nummer der Nummernfolge, die dem gruppenName zugeordnet
     * ist, zurück.
     * 
     * @param gruppenName
     *            Nichtleerer String. Falls es gruppenName noch nicht gibt,
     *            wird eine entsprechende NummernFolgeGruppe angelegt.
     * @return die nächste laufende Nummer der übergebenen NummernFolgeGruppe
     *         dieser Nummernfolge
     * 
     * @throws DegRTException
     *             falls Kommunikation innerhalb der Datenbank fehlschlägt.
     */
    
    @Deprecated
    public synchronized long getNextNr(String gruppenName) {
        // Blank or whitespace-only names are rejected.
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0, "gruppenName ist nichtleerer String");

        NummernFolgeGruppe gruppe = getGruppe(gruppenName);
        // synchronized covers only this instance. A concurrent insert of the same name elsewhere
        // is handled in createGruppe.
        if (gruppe == null) gruppe = createGruppe(gruppenName);
        return gruppe.getNextNr();
    }

    /**
     * Liefert den Name dieser NummernFolge zurück.
     */
    public String getName() {
        return name;
    }

    public void init(String name) {
        setName(name);
    }

    /**
     * 
     * @param gruppenName
     *            Nichtleerer String. Falls es gruppenName noch nicht gibt,
     *            wird eine entsprechende NummernFolgeGruppe angelegt.
     *            
     *  @param letzteNr
     *            die neue letzteNr
     *            
     * @throws DegRTException
     *             falls Kommunikation innerhalb der Datenbank fehlschlägt.
     */
    @Deprecated
    public void initLetzteNr(String gruppenName, long letzteNr) {
    
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0,"gruppenName ist nichtleerer String");
    
        NummernFolgeGruppe gr = getGruppe(gruppenName);
        if (gr == null) gr = createGruppe(gruppenName);
        // false sets the value unconditionally, so it can also lower the counter.
        gr.initLetzteNr(letzteNr, false);
    }
    
    /**
     * Löscht die übergebene NummernFolgeGruppe.
     * 
     * @param name
     * @throws DegRTException
     *             falls das Löschen fehlschlägt
     */
    public void deleteGruppe(String name) {
        // No transaction is started here. A group that does not exist is a no-op.
        try {
            Database db = getDb();
            NummernFolgeGruppe gruppe = getGruppe(name);
            if (gruppe != null) {
                db.delete(gruppe);
                db.discard(gruppe);
            }
        } catch (BOUpdateConflictException bouce) {
            throw new DegRTException("Exception beim Löschen einer " 
            		+ "NummernFolgeGruppe", bouce);
        }
    }
    
    /**
     * Setzt, falls der neue Wert grösser ist als die letzte Nummer, diese auf den neuen Wert.
     * 
     * @param gruppenName Nichtleerer String. Falls es gruppenName noch nicht gibt,
     *            wird eine entsprechende NummernFolgeGruppe angelegt.
     *  @param letzteNr  die neue letzteNr            
     */
    protected void erhoeheLetzteNr(String gruppenName, long letzteNr) {
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0, "gruppenName ist nichtleerer String");

        NummernFolgeGruppe gr = getGruppe(gruppenName);
        if (gr == null) gr = createGruppe(gruppenName);
        
        // true only raises the counter and never lowers it.
        gr.initLetzteNr(letzteNr, true);
    }
    
  
    public void delete() {
        DBContext dbContext = getDBContext();
        try {
        	// All groups and the sequence itself are deleted in one transaction. Any failure rolls
        	// everything back.
        	dbContext.startTrans();
            NummernFolgeGruppe[] gruppen = getGruppen();
            for (int i=0; i<gruppen.length; i++) {
            	dbContext.delete(gruppen[i]);
            }
            dbContext.delete(this);
            dbContext.commit();
        } catch (Exception e) {
        	dbContext.rollback();
            throw new DegRTException("Exception beim Löschen einer Nummernfolge", e);
        }
    }
    
    private NummernFolgeGruppe[] getGruppen() {
        Database db = getDb();
        OQuery qry = new OQuery(NummernFolgeGruppe.class);
        qry.add(id, "nummernFolge");
        NummernFolgeGruppe[] found = (NummernFolgeGruppe[]) (NummernFolgeGruppe[]) db.list(
                NummernFolgeGruppe.class, qry);
        
        // A null query result becomes an empty array, so the delete loop runs zero times.
        return found == null ? new NummernFolgeGruppe[0] : found; 
    }
  
    private NummernFolgeGruppe getGruppe(String name) {
        Database db = getDb();
        OQuery qry = new OQuery(NummernFolgeGruppe.class);
        qry.add(name, "name");
        qry.add(id, "nummernFolge");
        // Only the first match is used; a name is expected to be unique within a sequence.
        NummernFolgeGruppe[] found = (NummernFolgeGruppe[]) (NummernFolgeGruppe[]) db.get(NummernFolgeGruppe.class, qry);

        if (found != null) {
        	// Loaded groups do not carry the komplex. Without it, their own database access could
        	// not resolve a context.
        	found[0].setKomplex(getKomplex());
            return found[0];
        } 
        return null;
    }

    private NummernFolgeGruppe createGruppe(String name) {
        Database db = getDb();
        NummernFolgeGruppe nfg = (NummernFolgeGruppe) db
                .create(NummernFolgeGruppe.class);
        nfg.init(name, id);
        nfg.setKomplex(getKomplex());
        
        try {
            // A BODBException is treated as a concurrent insert of the same name. The stored group
            // is read back and used instead.
            db.update(nfg);
        } catch (BODBException bodbe) {
            // Evtl. kollidierendes Update abgefangen
            nfg = getGruppe(name);
            if (nfg == null)
                throw new DegRTException("Exception beim Einfügen einer neuen NummernFolgeGruppe mit dem Namen <"
                         + name + "> in die NummernFolge <" + getName(), bodbe);
        } catch (BOUpdateConflictException bouce) {
            throw new DegRTException("Exception beim Einfügen einer neuen NummernFolgeGruppe mit dem Namen <"
                    + name + "> in die NummernFolge <" + getName(), bouce);
        }
        return nfg;
    }

    private void setName(String name) {
        this.name = name;
    }

    private DBContext getDBContext() {
		// The context is resolved from the komplex, so setKomplex must be called before any
		// database access.
		return ContextManager.getInstance().getDBContext(getKomplex());
	}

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
