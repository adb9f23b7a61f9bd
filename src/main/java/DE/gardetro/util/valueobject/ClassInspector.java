/*
 * Answers reflective questions about values and classes: whether something is a business object, a
 * generic proxy (a ValueObject), a collection, map, array or a type whose class name starts with
 * the DE_GARDETRO prefix. It also rebuilds container values element by element. isComplexType
 * decides whether a value needs rebuilding at all. computeValue then copies a difference list,
 * collection, map or array into a new container from createNewCollectionFor or createNewMapFor,
 * passing each element through a caller-supplied ObjectCalculator. The name helpers strip the get,
 * is and set prefixes to find attribute names, and the class keeps no state.
 */
package DE.gardetro.util.valueobject;

import DE.gardetro.util.DifferenceList;

import de.jwam.lang.domainvalue.DomainValue;

import java.io.Externalizable;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/** helper object for class inspection. */
public class ClassInspector {

	/**
	 * Returns null for null and for anything that is not a BusinessObject; otherwise it returns
	 * the value-object interface that object names for itself.
	 */
	Class lookingForValueObjectInterface(Object val) {	
		if (! isBusinessObject(val)) return null;
		return ((BusinessObject)val).defaultVOInterface();		
	}
	boolean isBusinessObject(Object o) {
		if (o == null) return false;
		return isBusinessObject(o.getClass());
	}
    boolean isBusinessObject(Class c) { 
		if (c == null) return false;
		return BusinessObject.class.isAssignableFrom(c);		
	}
	boolean isCollection(Class t) {
		return Collection.class.isAssignableFrom(t);
	}
	boolean isDifferenceList(Class t) {
		return DifferenceList.class.isAssignableFrom(t);
	}	
    boolean isDEGType(Class t) {
        return t.getName().startsWith(ValueConstants.DE_GARDETRO);
    }
	boolean isDomainValue(Class t) {
		return DomainValue.class.isAssignableFrom(t);
	}	
	boolean isMap(Class t) {
		return Map.class.isAssignableFrom(t);
	}		
	/** returns true, if is implements the {@link DE.gardetro.util.valueobject.ValueObject} */
	boolean isGenericProxy(Object o) {
		if (o == null) return false;
		return isGenericProxy(o.getClass());
	}
	/** returns true, if is implements the {@link DE.gardetro.util.valueobject.ValueObject} */		
	boolean isGenericProxy(Class c) {
		if (c == null) return false;		
		return ValueObject.class.isAssignableFrom(c);		
	}
	/**
	 * Decides whether computeValue must rebuild a value. Proxies and non-collection DE types count
	 * as complex unless they are serializable or domain values, and containers are judged by a
	 * sample element. Null, strings, boxed numbers and other plain values are not complex.
	 */
	boolean isComplexType(Object ot) {
		if (ot == null) return false;
		Class t = ot.getClass();
		/* DE types other than collections are complex types */
		if (isDEGType(t) && ! isCollection(t)) {
			/* except serializable objects and domain values */
			if (isSerializable(t) || isDomainValue(t)) return false;
			return true;
		}
		if (isGenericProxy(ot)) return true;
		if (t.isArray()) {
			if (t.getComponentType().isPrimitive()) return false;
			Object [] arr = (Object [])ot;
			/* an empty array is decided by its component type */
			if (arr.length <= 0) return isDEGType(t.getComponentType());
			// Only the first element is sampled, so an array that starts with a String counts as
			// not complex even if later elements are proxies.
			return isComplexType(arr[0]);
		}
		else if (isCollection(t)) {
			// The collection's toArray result goes through the array branch. An empty collection
			// gives an Object[] whose component type is not a DE type, so it counts as not
			// complex.
			return isComplexType(((Collection)ot).toArray());
		}
		else if (isMap(t)) {
			Map m = (Map)ot;
			// An empty map is not complex. Otherwise only the first key and the first value in
			// iteration order are checked, and the map is complex if either one is.
			if (m.size() <= 0) return false;
			Object k = m.keySet().toArray()[0];
			Object v = m.values().toArray()[0];
			if (isComplexType(k) || isComplexType(v)) return true;
		}
		return false;
	}
	boolean isSerializable(Class t)  {
		return Serializable.class.isAssignableFrom(t) || Externalizable.class.isAssignableFrom(t);
	}	
        
	/**
	 * The first branch that matches by assignability wins and returns a plain base type, so a
	 * subclass of HashSet gets a new HashSet. The fixed-size list from Arrays.asList gets an
	 * ArrayList. Any other type, such as a TreeSet, is rejected with IllegalArgumentException.
	 */
	Collection createNewCollectionFor(Class t) {
		if (ArrayList.class.isAssignableFrom(t)) return new ArrayList();
		else if (isDifferenceList(t)) return new DifferenceList();
		else if (LinkedList.class.isAssignableFrom(t)) return new LinkedList();
		else if (HashSet.class.isAssignableFrom(t)) return new HashSet();
		else if (Vector.class.isAssignableFrom(t)) return new Vector();
		else if (Arrays.asList(new Object [0]).getClass().isAssignableFrom(t)) return new ArrayList();
		throw new IllegalArgumentException("collection type " + t.getName() + " isn't supported by the generic proxy framework");	   
	}
	Map createNewMapFor(Class t) {
		if (HashMap.class.isAssignableFrom(t)) return new HashMap();
		else if (Hashtable.class.isAssignableFrom(t)) return new Hashtable();
		throw new IllegalArgumentException("map type " + t.getName() + " isn't supported by the generic proxy framework");	
	}
	/** extracts attribute name from method name. The attribute name must be a UNNESTED property */
	String extractAttributeName(Method m) {
		try {
			return extractAttributeName(m.getName());
		} catch (IllegalArgumentException ex) {
			throw new IllegalArgumentException("can't extract attribute name, method " + m.getDeclaringClass().getName() + "." + m.getName() + " isn't getter or setter");			
		}
	}
	/** returns the attribute name; the argument is either an attribute name or a getter or setter name */
	String extractAttributeName(String n) {
		// A name without a get, is or set prefix is returned unchanged. Otherwise the prefix is
		// cut off and the case is kept: "setName" and "getName" give "Name", "isActive" gives
		// "Active", and "name" stays "name", which is a different key.
		if (isProbablyAttributeName(n)) return n;
		/* maybe setter or getter */
		return isSetMethod(n) ? n.substring(ValueConstants.SET.length()) : 
			   n.startsWith(ValueConstants.GET) ?
					n.substring(ValueConstants.GET.length()) :
					n.substring(ValueConstants.IS.length());
	}
	
	boolean isProbablyAttributeName(String n) {
		return ! isSetMethod(n) && ! isGetMethod(n);
	}
	boolean isGetMethod(Method m) {
		return isGetMethod(m.getName());
	}
	boolean isGetMethod(String n) {
		return n.startsWith(ValueConstants.GET) || n.startsWith(ValueConstants.IS);
	}
	boolean isSetMethod(Method m) {
		return isSetMethod(m.getName());
	}	
	boolean isSetMethod(String n) {
		return n.startsWith(ValueConstants.SET);
	}
	
	Object computeValue(Object val, Object owner, ObjectCalculator objChanger) {		
		Class t = val.getClass();
		// A difference list is tested before the plain collection branch so that the copy gets a
		// transformed current list plus its added, removed and updated lists. The three arrays
		// below are paired by index and must stay in the same order.
		if (isDifferenceList(t)) {	
			DifferenceList v = (DifferenceList)createNewCollectionFor(t);
			/* first current list */
			List current = new ArrayList();
			for (Iterator i = ((DifferenceList)val).iterator(); i.hasNext(); ) {
				current.add(objChanger.calculate(i.next(), owner));  
			}
			v.setCurrentList(current);
			/* then added, removed and updated lists */
			Collection[] cs = new Collection [] {v.getAdded(), v.getRemoved(), v.getUpdated()};
			Iterator  [] is = new Iterator   [] {
				((DifferenceList)val).getAdded().iterator(), 
				((DifferenceList)val).getRemoved().iterator(), 
				((DifferenceList)val).getUpdated().iterator()
			};
			for (int i = 0 ; i < cs.length; i++) {
				for (Iterator j = is[i]; j.hasNext(); ) cs[i].add(objChanger.calculate(j.next(), owner));
			}
			val = v;
			
		} else if (isCollection(t)) {
			/* copy elem by elem into a new collection */
			Object [] oldValues = ((Collection)val).toArray();
			Collection newValues = createNewCollectionFor(t);
			for (int i = 0; i < oldValues.length; i++) {
				newValues.add(objChanger.calculate(oldValues[i], owner));
			}
			val = newValues;
		} else if (isMap(t)) {
			Map v = createNewMapFor(t);
			for (Iterator i = ((Map)val).keySet().iterator(); i.hasNext(); )  {
			    Object  oldKey = i.next();
			    Object oldValue = ((Map)val).get(oldKey);
			    // Keys are transformed as well as values. If two old keys give equal results, only
			    // the entry put last survives.
			    v.put(objChanger.calculate(oldKey, owner), objChanger.calculate(oldValue, owner));
			}
			val = v;
		} else if (t.isArray()) {
			int length = Array.getLength(val);			
			// The new array keeps the original component type, so every calculator result must fit
			// that type; otherwise Array.set throws IllegalArgumentException.
			Object newArray = Array.newInstance(t.getComponentType(), length);
			for (int i = 0; i < length; i++) {
				Array.set(newArray, i, objChanger.calculate(Array.get(val, i), owner));
			}
			val = newArray;
		} else {
			/* is a single object */
			val = objChanger.calculate(val, owner);
		}
		return val;
	}
	
	public interface ObjectCalculator {
		/** manipulates object and return resulting object. Is used for collection and map handling */
		public Object calculate(Object val, Object owner);
	}
		
	public static final String RCS_REVISION = "$" + "Revision" + ": 200822 $";
}
