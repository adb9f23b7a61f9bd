package DE.gardetro.util.persistence;

import DE.gardetro.util.persistence.impl.DBContextVbsf;

import com.objectmatter.bsf.Database;

import de.jwam.handling.accesscontrol.dvUserIdentificator;
import de.jwam.lang.contract.Contract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * PersistenceContext ist Container fuer eine Menge von
 * DB-Verbindungen.
 *
 */
public class PersistenceContext {

    private final Map<String, DBContext> dbContexts;
    private dvUserIdentificator user;
    private String beanClassName;
    private String[] stackTrace;
    
    /**
     * Konstruktor. Erstellt ein PersistenzKontext-Objekt.
     * 
     */
    public PersistenceContext() {
        super();
        dbContexts = new HashMap<String, DBContext>();
        // Only this constructor records the creation stack; a context built with a bean class name
        // keeps stackTrace null.
        setStackTrace(new Exception().getStackTrace());
        
        //die Verwaltung der PersistenceContexts ist zentral im ContextManager
        ContextManager.getInstance().registerPersistenceContext(this);
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("PersistenceContext() " + this);
        }
    }
    

    /**
     * Konstruktor. Erstellt ein PersistenzKontext-Objekt mit dem
     * angegebenen Bean-Klassennamen.
     * 
     * @param name Name der Bean-Klasse
     */
    public PersistenceContext(String name) {
        super();
        setBeanClassName(name);
        dbContexts = new HashMap<String, DBContext>();
        //die Verwaltung der PersistenceContexts ist zentral im ContextManager        
        ContextManager.getInstance().registerPersistenceContext(this);
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("PersistenceContext(" + name + ") " + this);
        }
    }
    
    /**
     * Finalize. Deregistriert die {@link PersistenceContext} beim 
     * {@link ContextManager}. 
     */
    @Override
    protected void finalize() throws Throwable {
        ContextManager.getInstance().unregisterPersistenceContexts();
        super.finalize();
    }
    
    public void freeDBContexts() {

        // Iterates a set copy: a DBContext shared by several komplex keys is freed once, and the
        // map can be cleared afterwards.
        for (DBContext dbContext : getAllDBContexts()) {
            ContextManager.getInstance().freeDBContext(dbContext);
        }
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("PersistenceContext.freeDBContexts() " + this);
        }        
        // Cleared only after freeing, so a later getDBContext asks the manager for a new context
        // instead of reusing a freed one.
        dbContexts.clear();

    }

    public void discardAllFromDBContexts() {

        for (DBContext dbContext : getAllDBContexts()) {
            dbContext.discardAll();
        }
    }

    List<Database> getDbs() {

        List<Database> dbs = new ArrayList<Database>();
        for (DBContext dbContext : getAllDBContexts()) {
            // Every stored context must be a DBContextVbsf; any other implementation throws
            // ClassCastException here.
            Database db =  ((DBContextVbsf) dbContext).getDb();
            if (db != null) {
                dbs.add(db);            
            }
        }
        return dbs;
    }
    
    /**
     * Liefert den mit diesem Komplex assoziierten DBContext von {@link ContextManager}.
     * Liegt eine Fremdschlüsselbeziehung vor, wird der entsprechende DBContext
     * für die ursprüngliche Komplex angefordert.
     * 
     * @param komplex Komplex
     * @return entsprechender DBContext
     */
    DBContext getDBContext(String komplex) {

    	if (dbContexts.containsKey(komplex)) {
            return dbContexts.get(komplex);
        }

    	// Suche nach vorhandener DBContext mit FK-Beziehung
        for (DBContext dbContext : dbContexts.values()) {
            // A context already held that also serves this komplex is reused and cached under the
            // new key, so one DBContext can sit under several keys.
            if (dbContext.worksFor(komplex)) {
	            dbContexts.put(komplex, dbContext);
                return dbContext;
            }
        }

        // Wir haben noch keinen für den Komplex,
        // also einen besorgen.
        DBContext dbContext = ContextManager.getInstance().getNewDBContext(komplex);
        // The user is handed over only at creation; a later setUser does not reach contexts
        // already in the map.
        dbContext.setUser(getUser());
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("PersistenceContext.getDBContext " + this + " Komplex: " + komplex + " DBContext: " + dbContext);
        }
        
        dbContexts.put(komplex, dbContext);

        return dbContext;
    }


    /**
     * Liefert den mit diesem Namen assoziierten DBContext oder null, wenn
     * kein DBContext mit diesem Namen existiert.
     * Kann nur ermittelt werden, wenn der DBContext vorher über einen Komplex-Zugriff
     * gesucht wurde.
     *
     * @param dbConfigName Name des DB-Configs, auf das der Komplex verweist
     * @return der DBContext oder null
     */
    public DBContext getDBContextByName(String dbConfigName) {
    	// Finds only contexts already fetched through a komplex; returns the first match among the
    	// map values.
    	for (DBContext dbContext : dbContexts.values()) {
    		if (dbContext.getName().equals(dbConfigName)) {
    			return dbContext;
    		}
    	}
    	return null;
    }

    /**
     * Liefert eine Menge mit den mit diesen Komplexen assoziierten DB-Kontexten
     * von {@link ContextManager}.
     * 
     * @param komplexe Komplexe
     * @return Set of DBContexts.
     */
    Set<DBContext> getDBContexts(List<String> komplexe) {

        // A set, so duplicate komplexe or komplexe sharing one context yield one entry; an empty
        // list gives an empty set.
        Set<DBContext> result = new HashSet<DBContext>();
        
        for (String komplex : komplexe) {
            result.add(getDBContext(komplex));
        }
        
        return result;
    }

    /**
     * Liefert alle DBContexts als Set.
     * 
     * 
     * @return Set of DBContexts.
     */
    public Set<DBContext> getAllDBContexts() {
        // Returns a copy, so callers cannot change the map and freeDBContexts can clear it while
        // iterating.
        return new HashSet<DBContext>( dbContexts.values());
    }
    
    /**
     * @return Returns the user.
     */
    public dvUserIdentificator getUser() {
        return user;
    }

    /**
     * @param user The user to set.
     */
    public void setUser(dvUserIdentificator user) {
        // Null is rejected; the user is passed to every DBContext created afterwards.
        Contract.requireNotNull(user, "user");
        this.user = user;
    }

	public String getBeanClassName() {
		return beanClassName;
	}

	public void setBeanClassName(String className) {
		this.beanClassName = className;
	}	
	
    public String[] getStackTrace() {
		return stackTrace;
	}

	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * Setzt den Aufruf-Stack.
	 * 
	 * @param stack Stack-Details
	 */
	private void setStackTrace(StackTraceElement[] stack) {
		
		if (stack != null && stack.length > 0) {
			stackTrace = new String[stack.length];
			
			for (int i = 0; i < stack.length; i++) {
				stackTrace[i] = stack[i].toString();
			}
		}
		else {
			stackTrace = null;
		}    	
		
	}

	/**
	 * Set when the object is created, before either constructor body runs.
	 */
	private final long creationTime = System.currentTimeMillis();
	 
    public static final String RCS_REVISION = "$Revision: 400683 $";
}
