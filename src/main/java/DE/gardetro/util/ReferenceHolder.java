package DE.gardetro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Dieses Singleton-Pattern haelt eine Referenz auf uebergebene Objekte und
 * verhindert so das Garbage Collecten dieser uebergebenen Objekte.<br> 
 * Die Instanz wird in den System-Properties abgelegt.
 *
 */
public class ReferenceHolder
{

    private static final String KEY_SYSTEM_PROPERTY = "ReferenceHolder";

    private static ReferenceHolder instance;



    public static synchronized ReferenceHolder getInstance()
    {
        // The instance is kept under KEY_SYSTEM_PROPERTY in the System properties. An entry
        // already stored there is reused instead of creating a new holder, and synchronization
        // keeps two first calls from creating two.
        if (ReferenceHolder.instance == null)
        {
            Object holder = System.getProperties().get(KEY_SYSTEM_PROPERTY);
            if (holder != null)
            {
                ReferenceHolder.instance = (ReferenceHolder)holder;
            }
            else
            {
                ReferenceHolder.instance = new ReferenceHolder();
                System.getProperties().put(KEY_SYSTEM_PROPERTY, ReferenceHolder.instance);
            }
        }
        return ReferenceHolder.instance;
    }


    /**
     * Strong references keep the stored values reachable until remove() is called.
     */
    private Map references;

    /**
     * Konstruktor
     */
    private ReferenceHolder()
    {
        super();
        this.references = new HashMap();
        if (Log.logger().isDebugEnabled())
        {
            Log.logger().debug("ReferenceHolder (" + hashCode() + "): new Instance created.");
        }
    }


    /**
     * Zu jedem key wird nur ein Object gespeichert. Existiert schon ein Objekt zu
     * diesem key, wird es ueberschrieben. Ein value null wird nicht gespeichert.
     * 
     * @param key     Objekt, an dem das gespeicherte Object identifiziert werden kann
     * @param value   zu speicherndes Objekt
     */
    public void put(Object key, Object value)
    {
        // A null value is ignored and leaves any earlier entry for the key in place; the debug
        // line is logged either way.
        if (value != null)
        {
            synchronized (references)
            {
                references.put(key, value);
            }
        }
        if (Log.logger().isDebugEnabled())
        {
            Log.logger().debug("ReferenceHolder (" + hashCode() + "): Object put:    Key :" + key);
        }
    }

    /**
     * Zu der key wird das Object aus der Map entfernt und ebenfalls zurueck gegeben.
     *
     * @param key     Objekt, an dessem das Object geloescht wird
     * @return Object zum key 
     */
    public Object remove(Object key)
    {
        if (Log.logger().isDebugEnabled())
        {
            Log.logger().debug("ReferenceHolder (" + hashCode() + "): Object remove: Key :" + key);
        }

        synchronized (references)
        {
            return references.remove(key);
        }
    }
    
    /**
     * Zu der key wird das gespeicherte Object zurueck gegeben.
     *
     * @param key     Objekt, an dem das gespeicherte Object identifiziert wird
     * @return Object zum key 
     */
    public Object get(Object key)
    {
        synchronized (references)
        {
            return references.get(key);
        }
    }


    public void finalize()
        throws Throwable
    {
        if (Log.logger().isDebugEnabled())
        {
            Log.logger().debug("ReferenceHolder (" + hashCode() + "): finalizing");
        }

        super.finalize();
    }
    
    /**
     * Returns the live map itself, so callers iterating it must synchronize on it just as the
     * methods here do.
     */
    public Map getReferences()
    {
        return references;
    }

}
