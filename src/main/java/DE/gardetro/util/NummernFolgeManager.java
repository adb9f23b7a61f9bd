package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;
import DE.gardetro.util.persistence.DBContext;
import DE.gardetro.util.persistence.PersistenceContext;
import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.BODBException;
import com.objectmatter.bsf.BOUpdateConflictException;
import com.objectmatter.bsf.Database;
import com.objectmatter.bsf.OQuery;

import de.jwam.lang.contract.Contract;

import java.util.HashMap;
import java.util.Map;

/**
 * Verwaltet die NummernFolgen. <br>
 * 
 * NummernFolgen werden anhand des Namen unterschieden bzw. aufgelöst. Der Manager
 * verwaltet die persistente Ablage einer NummernFolge, so daß nur der Name als
 * Ergebnis zum Client reicht. Weiteren läßt sich eine bereits existierende {@link NummernFolge} 
 * befragen bzw. aufforden den nächsten Wert der angegebenen Gruppe zu ermitteln.<br>
 * 
 * @see NummernFolge
 */
public class NummernFolgeManager
{
    /**
     * Ermittelt den Manager des Default-Komplexes, das Ergebnis dieses Manager
     * ist immer derselbe in einer VM pro Komplex. <br>
     * Defaultmäßig wird beim ersten Aufruf des Manager, diese Komplex verwendet
     */
    public static NummernFolgeManager getNummernFolgeManager()
    {
        // Resolves the complex from KomplexHelper on every call. The manager returned therefore
        // matches whichever complex is current at that moment, and each distinct complex gets its
        // own cached manager.
        return getInstance(KomplexHelper.getInstance().getKomplex()); 
    }

    /**
     * Ermittelt den Manager fuer den uebergebenen Komplex, das Ergebnis dieses Managers
     * ist immer derselbe in einer VM pro Komplex. <br>
     * 
     * <p>
     * Wenn 'komplex' uebergeben wird so werden NRF dann auch immer
     * aus dieser Komplex gelesen. 
     * 
     *  @param komplex muss der Komplex sein, aus dem die NRFs gelesen werden
     *  sollen. 
     */
    public static NummernFolgeManager getNummernFolgeManager(String komplex)
    {
        return getInstance(komplex); 
    }

    /**
     * Ermittelt die NummernFolge anhand des Namens.
     * 
     * PRE: name != null && strip(name) != leerer String
     * 
     *  @param name der NummernFolge
     *  
     *  @return neue oder existierende NummernFolge 
     */
    public synchronized NummernFolge getNummernFolge(String name)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                

        // The manager's single persistence context is bound to the calling thread before any
        // database access, because getDb() obtains its DBContext through the ContextManager. The
        // finally block detaches it and frees its DB contexts even when the call throws, so no
        // context stays bound to the thread. The method is synchronized, so these attach/detach
        // pairs never overlap for one manager.
        ContextManager.getInstance().attachToThread(getPersistenceContext());
        try
        {
            return getNummernFolgeImpl(name);
        }
        finally
        {
            ContextManager.getInstance().detachFromThread(getPersistenceContext());
            getPersistenceContext().freeDBContexts();
        }        
    }

    /**
     * fordert die NummernFolge mit dem namen auf den neuesten Werte
     * fuer die gruppe zu ermitteln
     * 
     * PRE: name != null && strip(name) != leerer String
     * PRE: gruppenName != null && strip(gruppenName) != leerer String
     * 
     *  @param name der NummernFolge
     *  @param gruppenName die zu erh\u00F6hende Gruppe   
     *  
     */
    public synchronized long  getNextNr(String name, String gruppenName)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0, "gruppenName ist nichtleerer String");                                                                

        // Same attach, work, detach-and-free pattern as getNummernFolge. The sequence is found or
        // created first, and only then is its group advanced.
        ContextManager.getInstance().attachToThread(getPersistenceContext());
        try
        {    
            return getNummernFolgeImpl(name).getNextNr(gruppenName);
        }
        finally
        {
            ContextManager.getInstance().detachFromThread(getPersistenceContext());
            getPersistenceContext().freeDBContexts();
        }
    }

    /**
     * Initialisiert die letzte Nummer einer Gruppe der NummernFolge. <br>
     * Existiert die NummernFolge noch nicht, so wird sie angelegt.
     * 
     * PRE: name != null && strip(name) != leerer String und 
     * PRE: gruppenName != null && strip(gruppenName) != leerer String
     * 
     * @param name der NummernFolge
     * @param gruppenName name der Gruppe
     * @param letzteNr die zu setzende letzte Nummer
     */
    public synchronized void initLetzteNr(String name, String gruppenName, long letzteNr)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0, "gruppenName ist nichtleerer String");                                                                

        // An unknown sequence is created here before the group's last number is set.
        ContextManager.getInstance().attachToThread(getPersistenceContext());
        try
        {
            getNummernFolgeImpl(name).initLetzteNr(gruppenName, letzteNr);
        }
        finally
        {
            ContextManager.getInstance().detachFromThread(getPersistenceContext());
            getPersistenceContext().freeDBContexts();
        }
    }

    /**
     * Erhoeht die letzte Nr einer Gruppe der NummernFolge.
     * Existiert die NummernFolge noch nicht, so wird sie angelegt.
     *
     * PRE: name != null && strip(name) != leerer String und 
     * PRE: gruppenName != null && strip(gruppenName) != leerer String
     * 
     * @param name der NummernFolge
     * @param gruppenName name der Gruppe, die erhoeht werden soll
     * @param letzteNr Wert fuer die Erhoehung
     */
    public synchronized void erhoeheLetzteNr(String name, String gruppenName, long letzteNr)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                
        Contract.require(gruppenName != null && gruppenName.trim().length() > 0, "gruppenName ist nichtleerer String");                                                                

        // An unknown sequence is created here before the group's last number is raised.
        ContextManager.getInstance().attachToThread(getPersistenceContext());
        try
        {
            getNummernFolgeImpl(name).erhoeheLetzteNr(gruppenName, letzteNr);
        }
        finally
        {        
            ContextManager.getInstance().detachFromThread(getPersistenceContext());
            getPersistenceContext().freeDBContexts();
        }        
    }

    /**
     * Loescht die uebergebene NummernFolge
     * 
     * PRE: name != null && strip(name) != leerer String
     * 
     *  @param name der NummernFolge
     */
    public synchronized void deleteNummernFolge(String name)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                

        ContextManager.getInstance().attachToThread(getPersistenceContext());
        try
        {
            // Even deletion goes through find-or-create, so deleting an unknown name first creates
            // it.
            getNummernFolgeImpl(name).delete();
        }
        finally
        {        
            ContextManager.getInstance().detachFromThread(getPersistenceContext());
            getPersistenceContext().freeDBContexts();
        }        
    }

    /**
     * Finds the sequence by name or creates it, trying up to ANZAHL_VERSUCHE (5) times. After a
     * BODBException during create, the loop repeats the lookup, so a row inserted concurrently
     * elsewhere is found on the next pass. A BOUpdateConflictException is not retried and aborts
     * at once.
     */
    private NummernFolge getNummernFolgeImpl(String name)
    {
        Contract.require(name != null && name.trim().length() > 0, "name ist nichtleerer String");                                                                

        NummernFolge nf = null;
        BODBException e = null;
        for (int i=0; i<ANZAHL_VERSUCHE; i++)
        {
            nf = findNummernFolge(name);
            if (nf != null)
            {
                // A sequence read from the database is given this manager's complex, just like a
                // newly created one.
                nf.setKomplex(getKomplex());
                break;
            }

            try
            {
                nf = createNummernFolge(name);
                break;
            }
            catch(BOUpdateConflictException bouce)
            {
                throw new DegRTException("Exception beim erstellen einer neuen NummernFolge <" + name + ">", bouce);
            }
            catch (BODBException bodbe)
            {
                // bewusst nicht vorzeitig geschluckt, im Fehlerfall wird Exception auch nachgereicht
                e = bodbe;  
            }
        }

        // nf is null here only when all five attempts ended in BODBException; e then holds the
        // last one and is passed on as the cause.
        if (nf == null)
        {
            throw new DegRTException("Exception beim erstellen einer neuen NummernFolge <" + name + ">", e);
        }

        return nf;
    }

    /**
     * Returns the first match for the exact name, or null when the query returns null. Unlike the
     * public methods, this check does not trim the name.
     */
    private NummernFolge findNummernFolge(String name)
    {
        Contract.require(name != null && name.length() > 0, "String name mu\u00df nichtleer sein");
        OQuery qry = new OQuery(NummernFolge.class);
        qry.add(name,"name");
        NummernFolge[] nfs = (NummernFolge[]) getDb().get(NummernFolge.class, qry);
        return nfs == null ? null : nfs[0];
    }

    private NummernFolge createNummernFolge(String name)
        throws BOUpdateConflictException, BODBException
    {
        Contract.require(name != null && name.length() > 0, "String name mu\u00df nichtleer sein");
        // Create, init, set complex, then update. Only update() persists the row, and its two
        // exception types are handled differently by the caller.
        NummernFolge nf = (NummernFolge)(getDb().create(NummernFolge.class));
        nf.init(name);
        nf.setKomplex(getKomplex());
        getDb().update(nf);
        return nf;
    }

    private NummernFolgeManager(String komplex)
    {
        setKomplex(komplex);
    }

    /**
     * Synchronized on the class so that concurrent first calls for one complex never create two
     * managers. Instances stay cached for the lifetime of the VM and are never removed.
     */
    private static synchronized NummernFolgeManager getInstance(final String komplex)
    {
    	if (nfmMap.containsKey(komplex)) {
    		return nfmMap.get(komplex);
    	}
    	
		NummernFolgeManager nfm = new NummernFolgeManager(komplex);
    	nfmMap.put(komplex, nfm);
        return nfm;
    }

    private PersistenceContext getPersistenceContext()
    {
        // Created lazily once per manager. Every caller is a synchronized instance method, so only
        // one context is ever created.
        if (persistenceContext == null)
        {
            persistenceContext = new PersistenceContext();
        }

        return persistenceContext;
    }

    private DBContext getDBContext()
    {
        return ContextManager.getInstance().getDBContext(getKomplex());
    }

    private Database getDb()
    {
        return ((DBContextVbsf)getDBContext()).getDb(); 
    }

    private String getKomplex()
    {
        return _komplex; 
    }

    private void setKomplex(String komplex)
    {
        _komplex = komplex; 
    }

    private PersistenceContext persistenceContext;
    private String _komplex;
    /**
     * Key is the complex name, giving one manager per complex per VM.
     */
    private static Map<String, NummernFolgeManager> nfmMap = new HashMap<String, NummernFolgeManager>();

    private static final int ANZAHL_VERSUCHE = 5;

    /** $Revision: 260272 $*/
    public final static String RCS_REVISION = "$Revision: 260272 $";
}
