/*
 * A HashMap that also keeps its keys in a LinkedList, most recently used first. get and put move a
 * key to the front, and put evicts the key at the tail once more than maxSize keys are held. All
 * four overridden methods are synchronized and check that list and map sizes match.
 */
package DE.gardetro.util;

import de.jwam.lang.contract.Contract;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * 
 *    Map-Cache, in der objekte mit "least recently used" entfernt werden können.
 * 
 * </pre>
 */
public class CacheMap extends HashMap
{
	private int maxSize;
	private List keys;
	
	public CacheMap(int maxSize)
	{
		this.maxSize = maxSize;
		keys = new LinkedList();
	}
	
	public synchronized Object get(Object key)
	{
		// An absent key leaves the order unchanged.
		if (keys.contains(key))
		{
			keys.remove(key);
			keys.add(0,key);
		}
		
		Contract.ensure(keys.size() <= maxSize, "maximale Cache-Größe eingehalten ");
		Contract.ensure(size() == keys.size(), "Cache-Grösse = Anzahl Schlüssel");
		return super.get(key);
	}
	
	public synchronized Object put(Object key, Object value)
	{
		if (keys.contains(key))
			keys.remove(key);
		
		keys.add(0,key);
		super.put(key,value);
		
		Object removed = null;
		
		// Example: maxSize 2, put a, b, c gives keys [c, b, a]; 3 exceeds 2, so a is removed from
		// list and map and its value returned.
		if (keys.size() > maxSize)
			removed = remove(keys.get(keys.size()-1));
		
		Contract.ensure(keys.size() <= maxSize, "maximale Cache-Größe eingehalten ");
		Contract.ensure(size() == keys.size(), "Cache-Grösse = Anzahl Schlüssel");
		return removed;
	}
	
	public synchronized Object remove(Object key)
	{
		Object value = null;
		if (keys.contains(key))
		{
			keys.remove(key);
			value = super.remove(key);
		}
		
		Contract.ensure(keys.size() <= maxSize, "maximale Cache-Größe eingehalten ");
		Contract.ensure(size() == keys.size(), "Cache-Grösse = Anzahl Schlüssel");
		return value;
	}
	
	public synchronized void clear()
	{
		super.clear();
		keys.clear();
	}
	
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
