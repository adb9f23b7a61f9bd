/*
 * Keeps a stack of PersistenceContext objects for each thread and serves DB contexts from the top
 * of the calling thread's stack. A separate list of weak references tracks every registered
 * context, so that reports can also include contexts that are not attached. getInstance builds the
 * concrete subclass by reflection from the "persistence.product" property. Callers must call
 * attachToThread before getCurrentContext or getDBContext, and must detach in reverse order. Each
 * push or pop hands the old and new top to registerDBContextsForThread so that subclasses can
 * react to the switch.
 */
package DE.gardetro.util.persistence;

import DE.gardetro.util.DegProperties;
import DE.gardetro.util.degexception.DegRTException;

import com.objectmatter.bsf.Database;

import de.jwam.lang.contract.Contract;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class ContextManager {

    /**
     * Shared manager, set by createInstance on the first getInstance call that succeeds.
     */
    private static ContextManager instance;

    /**
     * Maps each thread to its stack of contexts, with the top as the current one. An entry exists
     * only while its stack is non-empty. All access synchronizes on this map.
     */
    private final Map<Thread, Stack<PersistenceContext>> persistenceContexts = new HashMap<Thread, Stack<PersistenceContext>>();

    /**
     * Weak references keep registration from holding contexts alive. Cleared entries are skipped
     * when read and dropped by unregisterPersistenceContexts.
     */
    private final List<WeakReference<PersistenceContext>> allPersistenceContexts = new ArrayList<WeakReference<PersistenceContext>>();

    /**
     * 0 means not loaded yet; getMaxDatabasePoolSize fills it on first use.
     */
    private int maxPoolSize;

    /**
     * Cache of komplex names already confirmed to have a database configuration; it only grows.
     */
    private HashSet<String> existingKomplexes;

    protected ContextManager() {
    }

    /**
     * The static lock makes concurrent first calls build a single instance. If creation throws,
     * instance stays null and the next call tries again.
     */
    public static synchronized ContextManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    public abstract int getVbsfDatabaseCount(String komplex);

    protected abstract boolean isInitialized();

    public abstract void initialize(Set<String> komplexe);

    public abstract void reset();

    public abstract int getFreeVbsfDatabaseCount(String komplex);

    /**
     * The same context may be pushed more than once, and each push needs its own detach. The hook
     * is called after the lock is released, with the former top (null if the stack was empty) and
     * pc.
     */
    public void attachToThread(PersistenceContext pc) {
        Contract.requireNotNull(pc, "PersistenceContext");
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("ContextManager.attachToThread "+pc);
        }
        Thread thread = Thread.currentThread();
        PersistenceContext previousPC = null;
        synchronized (persistenceContexts) {
            if (!persistenceContexts.containsKey(thread)) {
                persistenceContexts.put(thread, new Stack<PersistenceContext>());
            }
            Stack<PersistenceContext> stack = persistenceContexts.get(thread);
            if (!stack.isEmpty()) {
                previousPC = stack.peek();
            }
            stack.push(pc);
        }
        registerDBContextsForThread(previousPC, pc);
    }

    public void detachFromThread(PersistenceContext pc) {
        Contract.requireNotNull(pc, "PersistenceContext");
        if (Log.logger().isDebugEnabled()) {
            Log.logger().debug("ContextManager.detachFromThread "+pc);
        }
        Thread thread = Thread.currentThread();
        PersistenceContext previousPC = null;
        synchronized (persistenceContexts) {
            Stack<PersistenceContext> stack = persistenceContexts.get(thread);
            // Only the top context may be detached, so attach and detach must nest. A mismatch
            // fails here before anything is popped.
            Contract.check(stack.peek() == pc, "PersistenceContext liegt an der Spitze des Stacks");
            stack.pop();
            if (stack.isEmpty()) {
                // Dropping the emptied stack means the map holds only threads that still have an
                // attached context.
                persistenceContexts.remove(thread);
            } else {
                previousPC = stack.peek();
            }
        }
        // The arguments are the reverse of attach: the detached context is the old one, and the
        // context now on top (or null) is the new one.
        registerDBContextsForThread(pc, previousPC);
    }

    /**
     * Detaches before freeing, so the context is no longer current for this thread when its DB
     * contexts are released.
     */
    public void detachAndFreeCurrentFromThread() {
        PersistenceContext pc = getCurrentContext();
        detachFromThread(pc);
        pc.freeDBContexts();
    }

    public PersistenceContext getCurrentContext() {
        PersistenceContext pc;
        synchronized (persistenceContexts) {
            Stack<PersistenceContext> stack = persistenceContexts.get(Thread.currentThread());
            // A thread without an attached context fails this precondition instead of getting
            // null.
            Contract.require(stack != null && !stack.isEmpty(),
                "Dem aktuellen Thread ist ein PersistenceContext zugeordnet");
            pc = stack.peek();
            Contract.ensureNotNull(pc, "PersistenceContext");
        }
        return pc;
    }

    public DBContext getDBContext(String komplex) {
        return getCurrentContext().getDBContext(komplex);
    }

    public Set<DBContext> getDBContexts(List<String> komplexe) {
        return getCurrentContext().getDBContexts(komplexe);
    }

    /**
     * First collects the contexts attached on every thread under the map lock. It then adds
     * registered contexts that are not attached, reading the registry only after the map lock is
     * released, so the two locks are never held together.
     */
    public Map<PersistenceContext, Set<DBContext>> getAllDBContexts() {
        Map<PersistenceContext, Set<DBContext>> dbContexte = new HashMap<PersistenceContext, Set<DBContext>>();
        synchronized (persistenceContexts) {
            for (Stack<PersistenceContext> pcStack : persistenceContexts.values()) {
                for (PersistenceContext pc : pcStack) {
                    dbContexte.put(pc, pc.getAllDBContexts());
                }
            }
        }
        for (PersistenceContext pc : getRegisteredPersistenceContexts()) {
            if (!dbContexte.containsKey(pc)) {
                dbContexte.put(pc, pc.getAllDBContexts());
            }
        }
        return dbContexte;
    }

    public Map<PersistenceContext, List<Database>> getVbsfDatabasesPerPersistenceContext()
    {
        // Same two-pass collection as getAllDBContexts, but it gathers each context's Database
        // list.
        Map<PersistenceContext, List<Database>> dbs = new HashMap<PersistenceContext, List<Database>>();
        synchronized (persistenceContexts) {
            for (Stack<PersistenceContext> pcStack : persistenceContexts.values()) {
                for (PersistenceContext pc : pcStack) {
                    dbs.put(pc, pc.getDbs());
                }
            }
        }
        for (PersistenceContext pc : getRegisteredPersistenceContexts()) {
            if (!dbs.containsKey(pc)) {
                dbs.put(pc, pc.getDbs());
            }
        }
        return dbs;
    }

    /**
     * Only positive answers are cached. A komplex without a configuration is checked again on
     * every call, so later configuration is still picked up.
     */
    public boolean existsDB(String komplex) {
        synchronized (getExistingKomplexes()) {
            if (getExistingKomplexes().contains(komplex)) {
                return true;
            } else if (MappingProperties.getInstance().hasDbConfiguration(komplex)) {
                getExistingKomplexes().add(komplex);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns a new list of the contexts still reachable, taken as a snapshot under the registry
     * lock.
     */
    public List<PersistenceContext> getRegisteredPersistenceContexts() {
        List<PersistenceContext> pcs = new ArrayList<PersistenceContext>();
        synchronized (allPersistenceContexts) {
            for (WeakReference<PersistenceContext> weakRef : allPersistenceContexts) {
                PersistenceContext pc = weakRef.get();
                if (pc != null) {
                    pcs.add(pc);
                }
            }
        }
        return pcs;
    }

    public void registerPersistenceContext(PersistenceContext pc) {
        synchronized (allPersistenceContexts) {
            allPersistenceContexts.add(new WeakReference<PersistenceContext>(pc));
        }
    }

    /**
     * Only removes references whose context has been collected; live contexts stay registered.
     */
    public void unregisterPersistenceContexts() {
        synchronized (allPersistenceContexts) {
            Iterator<WeakReference<PersistenceContext>> it = allPersistenceContexts.iterator();
            while (it.hasNext()) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
        }
    }

    protected abstract DBContext getNewDBContext(String komplex);
    protected abstract void freeDBContext(DBContext dbContext);

    /**
     * Hook called on every attach and detach; it does nothing in this class.
     */
    protected void registerDBContextsForThread(PersistenceContext oldPc, PersistenceContext newPc) {
    }

    private static String getProductName() {
        // The property is mandatory; without it the contract check fails before any class lookup.
        String productName = DegProperties.getInstance().getProperty("persistence.product");
        Contract.ensureNotNull(productName,"productName");
        return productName;
    }

    // <package>.impl.ContextManager<product>
    private static String getSubClassName() {
        String className = ContextManager.class.getName();
        int pos = className.lastIndexOf('.');
        // Example: ContextManager plus product "Foo" gives
        // DE.gardetro.util.persistence.impl.ContextManagerFoo, because substring(pos) keeps
        // the dot.
        return className.substring(0, pos) + ".impl" + className.substring(pos) + getProductName();
    }

    /**
     * The subclass needs an accessible no-arg constructor. Each of the three reflective failures
     * is wrapped in DegRTException, and instance is left unset.
     */
    private static void createInstance() {
        String className = getSubClassName();
        try {
            Class<?> c = Class.forName(className);
            instance = (ContextManager)c.newInstance();
        } catch (IllegalAccessException e) {
            throw new DegRTException("Exception beim Erstellen des ContextManagers", e);
        } catch (InstantiationException e) {
            throw new DegRTException("Exception beim Erstellen des ContextManagers", e);
        } catch (ClassNotFoundException e) {
            throw new DegRTException("Klasse " + className + " nicht gefunden", e);
        }

        Contract.ensureNotNull(instance, "instance");
    }

    /**
     * Creates the set lazily under the manager's own lock; existsDB then locks on the returned
     * set.
     */
    private synchronized HashSet<String> getExistingKomplexes() {
        if (existingKomplexes == null) {
            existingKomplexes = new HashSet<String>();
        }
        return existingKomplexes;
    }

    /**
     * For example, with "maxDatabasePoolSize" unset, MappingProperties returns 200, which is
     * cached and logged once. A configured 0 would be read and logged again on every call.
     */
    protected synchronized int getMaxDatabasePoolSize() {
        if (maxPoolSize == 0) {
            maxPoolSize = MappingProperties.getInstance().getMaxDatabasePoolSize();
            Log.logger().info("maxDatabasePoolSize = " + maxPoolSize);
        }
        return maxPoolSize;
    }

    public static final String RCS_REVISION = "$Revision: 400683 $";

}
