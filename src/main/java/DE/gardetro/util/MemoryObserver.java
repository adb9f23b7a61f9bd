package DE.gardetro.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Ueberwacht den Speicher. Gemeldete Objekte werden je Klasse ueber
 * WeakReferences vermerkt. Der MemoryDialog kann dann diese Informationen
 * am Bildschirm anzeigen.
 */

public class MemoryObserver {
	/**
	 * Lazily created singleton. All callers share one table.
	 */
	private static MemoryObserver instance = null;

	private MemoryObserver() {

	}
	public static MemoryObserver getInstance() {
		if (instance == null) instance = new MemoryObserver();
		return instance;
	}

    /**
     * Vermerkt ein erzeugtes Objekt. Damit ist es dann moeglich zu erkennen,
     * welche Objekte noch existieren und wie viele.
     */
    public void objektErzeugt(Object o) {
    	// Entries are grouped by runtime class name, so each subclass gets its own row.
    	String classname = o.getClass().getName();
    	if (!hash.containsKey(classname)) {
    		hash.put(classname, new HashSet());
    	}
    	// A weak reference does not keep the object alive. After collection, the reference is
    	// placed in the queue for getHashtable to purge.
    	WeakReference ref = new WeakReference(o, queue);
    	((HashSet)hash.get(classname)).add(ref);
    	o = null;
    }

    /**
     * Hashtable aktualisieren und liefern.
     */
    public Hashtable getHashtable() {
    	// Entferne alle nicht existierende Objekten aus dem Hashtabel
    	Reference ref = queue.poll();
    	// Drains every queued reference. Reference equality is identity, so remove matches exactly
    	// the registered entry.
    	while (ref!=null) {
    		for (Iterator it=hash.keySet().iterator(); it.hasNext(); ) {
    			String classname = (String)it.next();
    			HashSet set = (HashSet)hash.get(classname);
    			if (set.remove(ref)) {
    				if (set.isEmpty()) hash.remove(classname);
    				// The break is needed: the key-set iterator is fail-fast and must not be used
    				// again after hash.remove.
    				break;
    			}
    		}
    		ref = queue.poll();
    	}
    	// Melde Referenzen, die geloescht, aber noch nicht eingereiht sind
    	for (Iterator it=hash.keySet().iterator(); it.hasNext(); ) {
    		String classname = (String)it.next();
    		HashSet set = (HashSet)hash.get(classname);
    		for (Iterator in=set.iterator(); in.hasNext(); ) {
				ref = (Reference)in.next();
				// Cleared references that are not yet queued still count toward the set sizes.
				if (ref.get()==null) System.out.println("Referenz ist gelöscht, aber nicht eingereiht: " + classname);
			}
    	}
    	// Liefere das Hashtable
    	return hash;
    }

    private Hashtable hash = new Hashtable();
    private ReferenceQueue queue = new ReferenceQueue();

    /**
     * Revision Constant
     */
    public final static String RCS_REVISION = "$Revision: 260272 $";

}
