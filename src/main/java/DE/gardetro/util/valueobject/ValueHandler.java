/*
 * Backs dynamic proxies of value-object interfaces, with every proxy call arriving at invoke.
 * Methods of java.lang.Object go to the nested ObjectMethodHandler. The ValueObject management
 * methods are answered directly, except call, which goes to a HandlerChain of classes named in the
 * proxied type's CALL_HANDLER field. Any other getter or setter reads or writes an Attribute in a
 * name-keyed map that is created on first use. Equality comes from the proxied type plus the
 * attribute map, and hashing from the type alone.
 */
package DE.gardetro.util.valueobject;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * <p>Title: THIS IS NOT PUBLIC API </p>
 * <p>Description: please call methods of this object by using the
 * {@link DE.gardetro.util.valueobject.ValueObject#call(String methodName, Object [] args)}-method.
 * For management purpose, see {@link DE.gardetro.util.valueobject.ValueObjectFactory}</p>
 */

public class ValueHandler implements InvocationHandler, Serializable {
	
	/** simply defines the type
	 */
	public ValueHandler(Class type) {
		this(type, null);
	}
	public ValueHandler(Class type, Class owner) {
		setType(type);
		setOwnerType(owner);	
	}
	/**
	 * The argument is another proxy, not another handler, because ObjectMethodHandler forwards the
	 * proxy's equals argument here. A bare ValueHandler is not a ValueObject, so passing one
	 * yields false. Attribute maps compare through Attribute.equals, which checks name and value.
	 */
	public boolean equals(Object o) {
		if (o == null) return false;
		/* only equals, if o really IS handled by ValueHandler */
		if (! inspect().isGenericProxy(o)) return false;
		ValueHandler hs = ((ValueObject)o).getValueHandler();
		/* only equals, if both types match */
		if (! getType().equals(hs.getType())) return false;		
		return getAttributes().equals(hs.getAttributes());
	}
	/**
	 * Uses the type only, which stays consistent with equals because equal handlers share a type;
	 * all proxies of one type share one hash code.
	 */
	public int hashCode() {
		return getType().hashCode();
	}	
	public Object invoke(Object proxy, Method m, Object [] args) throws Throwable {
		
		try {
			
			String m_name                  = m.getName();
			Class  m_return_type           = m.getReturnType();
			boolean m_is_getter            = inspect().isGetMethod(m_name);		
			Object ret                     = null;            

			// Object methods are checked first, so the proxy's equals, hashCode and toString never
			// reach the attribute store.
			if (isMethodFromObject(m))               return getMethodHandler().invoke(this, m_name, args);
			else if (isValueObjectMethod(m))         {
				if (m_name.equals(ValueConstants.CALL)) {
					/* call has to find the matching method with the handler chain ... */
					String mName      = (String)   args[0];
					Object [] params  = (Object []) args[1];
					// The chain looks for a public method with this name whose first parameter is
					// the proxied type, and calls it with the proxy placed before the given
					// parameters.
					ret = getHandlerChain().invoke(proxy, getType(), mName, params);
					return ret;
				}
				else if (m_name.equals(ValueConstants.GET_VALUE_HANDLER))  return this;
				else if (m_name.equals(ValueConstants.GET_ATTRIBUTES))     return getAttributes();
				else if (m_name.equals(ValueConstants.UPDATE))            {
					ValueObjectFactory.instance().updateFromTo(proxy, args[0]); 
					return null;
				} else if (m_name.equals(ValueConstants.FORCE_ATTRIBUTE)) return setAttribute(new Object [] {args[0]}, (String)args[1], void.class, false);					
			}
			// Any remaining method must start with get, is or set; anything else throws
			// IllegalCallException.
			if (! m_is_getter && ! inspect().isSetMethod(m)) throw new IllegalCallException(getType(), m);			
			ret = setAttribute(args, m_name, m_return_type, m_is_getter);
			return ret;
		} catch (Exception ex) {
			throw ex;
		}		
	}
	
	/**
	 * Serves both reads and writes. The first access to a name creates a writable Attribute owned
	 * by the proxied type's name, even when that access is a get. For example, getName() on a
	 * fresh proxy creates "Name" and returns null, and an int getter returns 0 through Attribute's
	 * primitive default.
	 */
	Object setAttribute(Object [] args, String methodName, Class returnType, boolean getter) {
		String attributeName = inspect().extractAttributeName(methodName);
		if (! getAttributes().containsKey(attributeName)) {
			getAttributes().put(attributeName, new Attribute(attributeName, getType().getName()));
		}
		// Only the first argument is used as the new value. A getter passes null, and
		// Attribute.call ignores it.
		Object ret = ((Attribute)getAttributes().get(attributeName)).call(getter, args != null && args.length > 0 ? args[0] : null, returnType);
		return ret;
	}	
		
	protected Object clone()  throws CloneNotSupportedException {
		return super.clone();
	}
	protected void finalize() throws Throwable {
		super.finalize();
	}    

	/** returns a map of attributes */
	public Map getAttributes() {
		if (attributes == null) attributes = new HashMap();
		return attributes;
	}
	/** returns the chain of handler classes */
	HandlerChain getHandlerChain() {
		if (handler == null) {
			handler = new HandlerChain();
			try {
				// getDeclaredField reads a static String field declared on the proxied type
				// itself, not an inherited one. That field must hold handler class names separated
				// by whitespace.
				Field ref = getType().getDeclaredField(ValueConstants.CALL_HANDLER);
				/* add all handler to chain */
				StringTokenizer handlers = new StringTokenizer((String)ref.get(getType()));
				while (handlers.hasMoreTokens()) {
					// A class that fails to load is printed and skipped. If the field is missing,
					// the chain stays empty and every call ends in IllegalCallException.
					try { handler.addHandler(handlers.nextToken().trim()); } catch (Exception ex) { ex.printStackTrace(); }
				}
				
			} catch (Exception ex) { ex.printStackTrace(); }
		}
		return handler;
	}
	/** returns methodhandler for object */
	ObjectMethodHandler getObjectMethodHandler() {
		if (objectMethodHandler == null) objectMethodHandler = new ObjectMethodHandler();
		return objectMethodHandler;
	}
	
	/** returns type of value handler instance */
	Class getType() {
		return type;
	}
	/** return type of owner value handler instance, if there's any */
	Class getOwnerType() {
		return ownerType;
	}	
	
    boolean isValueObjectMethod(Method m) {
		Set methods = new HashSet(Arrays.asList(ValueObject.class.getDeclaredMethods()));
		return methods.contains(m);
    }

    boolean isBusinessObjectMethod(Method m) {
		Set methods = new HashSet(Arrays.asList(BusinessObject.class.getDeclaredMethods()));
		return methods.contains(m);
    }

    boolean isMethodFromObject(Method m) {
		Set methods = new HashSet(Arrays.asList(Object.class.getMethods()));
		return methods.contains(m);
    }    
	
	private ObjectMethodHandler getMethodHandler() {
		if (objectMethodHandler == null) objectMethodHandler = new ObjectMethodHandler();
		return objectMethodHandler;
	}
 
	private void setType(Class type) {
		this.type = type;
	}
	private void setOwnerType(Class ownerType) {
		this.ownerType = ownerType;
	}
	
	private ClassInspector inspect() {
		if (insp == null) insp = new ClassInspector();
		return insp;
	}
	
	private String toStringImpl() {
		StringBuffer buf = new StringBuffer();
		buf.append(INDENT + "value handler for " + getType().getName() + "\n");
		ClassInspector insp = new ClassInspector();
		
		// The indent grows before the attributes are printed, so a nested proxy's own toString
		// prints one tab deeper. For example, the top header is at no indent, its attributes at
		// one tab, and a nested proxy's attributes at two tabs.
		INDENT += "\t";
		for (Iterator i = getAttributes().keySet().iterator(); i.hasNext(); ) {
			Object key    = i.next();
			buf.append(INDENT + key + " = ");
			Object val    = ((Attribute)getAttributes().get(key)).value();
			if (val == null) buf.append("null\n");
			else if (insp.isGenericProxy(val)) {
				buf.append(val.toString() + "\n");
			}
			else if (insp.isCollection(val.getClass())) {
				buf.append("\n");
				for (Iterator j = ((Collection)val).iterator(); j.hasNext(); ) {
					Object cv = j.next();
					buf.append(insp.isGenericProxy(cv) ? cv.toString() : INDENT + "  " + cv + "\n");
				}
			}
			else if (insp.isMap(val.getClass())) {
				buf.append("\n");
				for (Iterator j = ((Map)val).keySet().iterator(); j.hasNext(); ) {
					Object mk = j.next();
					buf.append(mk + " =>\n");
					Object mv = ((Map)val).get(mk);
					buf.append(insp.isGenericProxy(mv) ? mv.toString() : INDENT + "  " + mv + "\n");
				}				
			}
			else if (val.getClass().isArray()) {
				buf.append("\n");
				for (int j = 0, len = Array.getLength(val); j < len; j++) {
					Object cv = Array.get(val, j);
					buf.append(insp.isGenericProxy(cv) ? cv.toString() : INDENT + "  " + cv + "\n");
				}
			}
			else {
				buf.append(val + "\n");
			}
		}
		INDENT = INDENT.substring(1);
		return buf.toString();
	}	
	
	/** contains the attributes */
	private Map        attributes = null;
	/** the handler chain */
	private HandlerChain handler      = null;
	/** the object method handler for equals ... */
	private ObjectMethodHandler objectMethodHandler = null;
	/** type of this object */
	private Class      type      = null;
	/** the type of the owner of this object (if there's any) */
	private Class      ownerType = null;
	
	/**
	 * Because this field is transient, it is null after deserialization, and inspect() recreates
	 * it on first use.
	 */
	private transient ClassInspector insp;
	
	private static String INDENT = "";
	
	static class HandlerChain extends LinkedList {
		
		public void addHandler(String className) throws ClassNotFoundException {
			addLast(Class.forName(className));
		}
		/**
		 * Builds the lookup signature from the proxied type followed by the runtime class of each
		 * argument, so no argument may be null. For example, call("fmt", {3}) on type Foo looks
		 * for fmt(Foo, Integer) and passes it (proxy, 3).
		 */
		public Object invoke(Object t_proxy, Class t_type, String t_method_name, Object [] t_args) throws IllegalArgumentException, IllegalAccessException, Throwable {
			/* search the method in the handlers; the proxy is passed as first argument */
			Class [] m_tmp_class = t_args == null ? new Class [1] : new Class [t_args.length + 1];
			Object [] m_tmp_args      = new Object [m_tmp_class . length];
			m_tmp_class [0] = t_type;
			m_tmp_args[0] = t_proxy; 
			for (int t = 1; t < m_tmp_class.length; t++) {
				m_tmp_class [t] = t_args [t - 1] . getClass();
				m_tmp_args [t] = t_args[t - 1];
			}
			for (Iterator i = iterator(); i.hasNext(); ) {
				Class handler  = (Class)i.next();
				/* search same method name, resolve primitive types */
				Method m = null;
				try {
					Method [] ms = handler.getMethods();
					for (int j = 0; j < ms.length && m == null; j++) {
						Method ms_j = ms[j];
						if (ms_j.getName().equals(t_method_name) && ms_j.getParameterTypes().length == m_tmp_class.length) {
							/* check all parameters */
							Class [] m_types = ms_j.getParameterTypes();
							boolean this_is_the_method_i_need = true;
							Class [] m_match_class = (Class []) m_tmp_class.clone();
							for (int t = 0; t < m_types.length && this_is_the_method_i_need; t++) {
								// Primitive parameters are compared through their wrapper, using
								// exact class equality rather than assignability. So fmt(Foo, int)
								// matches an Integer argument and that slot is set back to int,
								// while a parameter declared as Number or Object never matches.
								Class m_type = (m_types[t].isPrimitive()) ? getObjectType(m_types[t]): m_types[t];
								this_is_the_method_i_need = (m_type.equals(m_tmp_class[t]));
								/* restore the primitive, if necessary */
								m_match_class[t] =  this_is_the_method_i_need ? m_types[t] : m_match_class[t];
							}
							if (this_is_the_method_i_need) {
								m = ms_j;
								m_tmp_class = m_match_class;
							}
						}
					}
					if (m == null) continue;
					m = handler.getMethod(t_method_name, m_tmp_class);
				} catch (SecurityException ex) {
					throw ex;
				} catch (NoSuchMethodException ex) {
					continue;
				}
				Object ret = null;
				try {
					// The receiver is the handler Class object, which Method.invoke ignores only
					// for static methods, so only static handler methods can be called
					// successfully. The first handler with a match answers, and later handlers are
					// not tried.
					ret = m.invoke(handler, m_tmp_args);
				} catch (InvocationTargetException e) {
					/* something went wrong in the called method; the exception will be throwed */
					throw e.getTargetException();
				}
				return ret;
			}			
			throw new IllegalCallException(t_type, t_method_name);
		}
		/* converts the primitive type into the corresponding object type */
		Class getObjectType(Class c) {
			if (c.equals(Integer.TYPE))   return Integer.class;
			if (c.equals(Long.TYPE))      return Long.class;
			if (c.equals(Boolean.TYPE))   return Boolean.class;
			if (c.equals(Character.TYPE)) return Character.class;
			if (c.equals(Double.TYPE))    return Double.class;
			if (c.equals(Byte.TYPE))      return Byte.class;
			if (c.equals(Float.TYPE))     return Float.class;
			if (c.equals(Short.TYPE))     return Short.class;
			throw new IllegalArgumentException(c + " isn't a primitive type");
		}
	}
	
	/** the method handler for methods inherited from {@link java.lang.Object} */	
	static class ObjectMethodHandler implements Serializable {
		public Object invoke(ValueHandler me, String methodName, Object [] params) throws Throwable {
			// Results are boxed because invoke must return an Object. Any Object method not listed
			// here is rejected with IllegalCallException.
			if (methodName.equals("equals"))         return new Boolean(me.equals(params[0]));
			if (methodName.equals("hashCode"))       return new Integer(me.hashCode());
			if (methodName.equals("toString"))       return me.toStringImpl();
			if (methodName.equals("finalize")) {
				me.finalize();
				return null;
			}
			if (methodName.equals("clone"))        return me.clone();
			
			throw new IllegalCallException(me.getType(), methodName);
		}	
	}
	
	static final long  serialVersionUID = 7271896345311193565L;
	public static final String RCS_REVISION = "$" + "Revision" + ": 260272 $";
}
