/*
 * Static set operations over raw collections, each building a new HashSet, so duplicates collapse
 * and order is lost.
 */
package DE.gardetro.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CollectionHelper
{

	public static boolean containsAny(Collection col1, Collection col2)
	{
		return !intersection(col1, col2).isEmpty();
	}

	public static Set intersection(Collection col1, Collection col2)
	{
		Set intersection = new HashSet();
		if(col1 == null || col1.isEmpty() || col2 == null || col2.isEmpty())
		{
			return intersection;
		}
		// Iterates the smaller collection and calls contains on the larger, e.g. sizes 3 and 1000
		// give 3 lookups; on equal sizes col2 is iterated.
		boolean b = col1.size() < col2.size();
		Collection minCol = b ? col1 : col2;
		Collection maxCol = b ? col2 : col1;
		Object next;
		for(Iterator it = minCol.iterator(); it.hasNext(); ) 
			if(maxCol.contains(next = it.next()))
			{
				intersection.add(next);
			}
						
		return intersection;
	}
	
	public static boolean contains(Object [] array, Object object)
	{
		return Arrays.asList(array).contains(object);
	}
	
	public static Set difference(Collection a, Collection b)
	{
		// A null a yields the shared immutable empty set, while a null b yields a copy of a.
		if (a == null)
		{
			return Collections.EMPTY_SET;
		}
		Set result = new HashSet();
		if (b == null)
		{
			result.addAll(a);
		}
		else
		{
			for(Iterator it = a.iterator(); it.hasNext();)
			{
				Object element = it.next();
				if (!b.contains(element))
				{
					result.add(element);
				}
			}
		}	
		return result;
	}
	
	public static Set symmetricDifference(Collection a, Collection b)
	{
		// Unions both differences; with a null, difference(a, b) is empty and difference(b, a)
		// copies b, so the result holds b's elements.
		Set result = new HashSet(difference(a, b));
		result.addAll(difference(b, a));
		
		return result;
	}
	
    public static final String RCS_REVISION = "$Revision: 200822 $";

}
