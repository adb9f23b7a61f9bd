package DE.gardetro.util.valueobject;

import java.io.Serializable;
import java.util.Map;

/** Denotes objects, that are pure data objects. The access of the properties of that data object are routed
 * through a central instance called value handler. The information stored within an value object is managed
 * by its value handler.
 * @see DE.gardetro.util.valueobject.ValueHandler
 */
public interface ValueObject extends Serializable {
	/** calls the named method through the handler chain of this object */
	public Object call(String method, Object [] parameters);
	/** returns the ID of object */
	public Object getId();
	/** returns the value handler of this object */
	public ValueHandler getValueHandler();
	/** sets value without any filtering */
	public void  forceAttribute(Object val, String attr);
	/** returns value store map */
	public Map getAttributes();
	/** updates this object with current values from parameter. Is equivalent to ValueObjectFactory#updateFromTo(...) with this as first parameter. */
	public void update(BusinessObject bo);
	
	public static final String RCS_REVISION = "$" + "Revision" + ": 260272 $";		
}
