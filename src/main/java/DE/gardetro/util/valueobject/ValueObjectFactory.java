/*
 * Builds dynamic-proxy value objects for interfaces that extend ValueObject and copies attribute
 * values between business objects and such proxies, in either direction. The create variants check
 * their input, build the proxy through Proxy.newProxyInstance with a ValueHandler, and, when a
 * source object is given, fill it through updateFromTo. updateFromTo pairs getters with setters by
 * attribute name, using findMethods (cached per class) and the read-write and read-only matchers.
 * When exactly one side is a proxy, nested complex values are converted by computeValue and
 * computeParamFor, which look up or create business objects through ContextManager for persistent
 * owners. A lazily created ClassInspector answers every type question.
 */
package DE.gardetro.util.valueobject;

import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.persistence.ContextManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * The ValueObjectFactory creates a Dynamic Proxy instance from interfaces and 
 * assigns all parameters from a business object to this new instance (i.e. business-
 * object must implement BusinessObject-Interface).
 * @see DE.gardetro.util.valueobject.BusinessObject
 */
public class ValueObjectFactory {

	/**
	 * Attribute-name method maps keyed by class name plus the first prefix, e.g. "a.Foo" with
	 * {"get","is"} gives "a.Fooget"; the weak keys are new strings, so entries can be dropped and
	 * are then rebuilt on the next lookup.
	 */
	private Map cache;
	/**
	 * Created on first use by inspect(); never set in the constructor.
	 */
	private transient ClassInspector inspect;
	private static ValueObjectFactory instance;
	public static final String RCS_REVISION = "$Revision: 260272 $";

	private ValueObjectFactory() {
	}

	/**
	 * Lazy singleton; the synchronized modifier keeps concurrent first calls from creating two
	 * factories.
	 */
	public static synchronized ValueObjectFactory instance() {
		if (ValueObjectFactory.instance == null) {
			ValueObjectFactory.instance = new ValueObjectFactory();
		}
		return ValueObjectFactory.instance;
	}

	/**
	 * The interface comes from the business object itself via the inspector; a business object
	 * that reports no interface is rejected instead of falling back to a default.
	 */
	public Object create(Object bo) {
		if (!inspect().isBusinessObject(bo)) {
			throw new IllegalArgumentException(bo.getClass().getName()
					+ " does not implement "
					+ BusinessObject.class.getName()
					+ ", please use 'ValueFactory.createProxyFor(Object,Class)' instead.");
		}
		Class intfc = inspect().lookingForValueObjectInterface(bo);
		if (intfc == null) {
			throw new IllegalArgumentException(bo.getClass().getName()
					+ " implements " + BusinessObject.class.getName()
					+ " but returns"
					+ " null, please use 'ValueFactory.createProxyFor(Object,Class)'"
					+ " instead.");
		}
		return create(bo, intfc);
	}

	/**
	 * The handler records bo's class, which computeParamFor later reads as the owner type when it
	 * writes a nested proxy back into a business object.
	 */
	public Object create(Object bo, Class intfc) {
		if (bo == null) {
			throw new IllegalArgumentException("bo == null");
		}
		if (intfc == null) {
			throw new IllegalArgumentException("intfc == null");
		}
		if (!inspect().isGenericProxy(intfc)) {
			throw new IllegalArgumentException("intfc does not implement "
					+ ValueObject.class.getName());
		}
		// For a class from the bootstrap loader, getClassLoader returns null, and the
		// four-argument create then rejects it.
		Object proxy = create(getClassLoader(bo.getClass()), intfc,
				new ValueHandler(intfc, bo.getClass()));
		updateFromTo(bo, proxy);
		return proxy;
	}

	/**
	 * Builds an empty proxy whose handler has no owner type, so no values are copied in.
	 */
	public Object create(Class intfc) {
		if (intfc == null) {
			throw new IllegalArgumentException("intfc == null");
		}
		if (!inspect().isGenericProxy(intfc)) {
			throw new IllegalArgumentException("intfc does not extend "
					+ ValueObject.class.getName());
		}
		return create(getClassLoader(intfc), intfc, new ValueHandler(intfc));
	}

	public Object create(ClassLoader loader, Class intfc, ValueHandler handler) {
		if (loader == null) {
			throw new IllegalArgumentException("loader == null");
		}
		if (intfc == null) {
			throw new IllegalArgumentException("interfaces == null");
		}
		if (handler == null) {
			throw new IllegalArgumentException("handler == null");
		}
		// The proxy implements exactly one interface; every call on it goes to handler.
		return Proxy.newProxyInstance(loader, new Class[] { intfc }, handler);
	}

	/**
	 * Copies the attribute values of one value object to another.
	 * 
	 * @param vo1
	 * @param vo2
	 */
	public void updateFromTo(ValueObject vo1, ValueObject vo2) {
		updateFromTo((Object) vo1, (Object) vo2);
	}

	/**
	 * The direction is decided by which side is a proxy. From proxy to business object, only
	 * attribute pairs that have a setter are copied. From business object to proxy, read-only
	 * pairs are copied too, because the proxy receives values through forceAttribute.
	 */
	void updateFromTo(Object source, Object target) {
		boolean complexUpdateNecessary = isComplexUpdateNecessary(source, target);
		boolean isSourceVO = inspect().isGenericProxy(source);
		for (Iterator i = determineAccessors(source, target).iterator(); i
				.hasNext();) {
			Map pairMap = (Map) i.next();
			// Pairs without "set" exist only in the business-object-to-proxy direction, so
			// skipping them when the source is a proxy avoids a null setter.
			if (pairMap.containsKey("set") || !isSourceVO) {
				try {
					Method get = (Method) pairMap.get("get");
					Method set = null;
					Object[] computedParam = null;
					// A null argument array is accepted for a getter that takes no parameters.
					Object param = get.invoke(source, null);
					if (complexUpdateNecessary) {
						// Only when the two sides differ in kind; nested values are converted to
						// the target side's representation.
						param = computeValue(target, param);
					}
					if (!isSourceVO) {
						// target is the value object: values are forced in by getter name
						set = ValueObject.class.getMethod("forceAttribute",
								new Class[] { Object.class, String.class });
						computedParam = new Object[] { param, get.getName() };
					} else {
						set = (Method) pairMap.get("set");
						computedParam = new Object[] { param };
					}
					set.invoke(target, computedParam);
				} catch (InvocationTargetException e) {
					// The getter's or setter's own exception is rethrown rather than the
					// reflection wrapper.
					throw new DegRTException(e.getTargetException());
				} catch (Exception e) {
					e.printStackTrace();
					throw new DegRTException(e);
				}
			}
		}
	}

	ClassLoader getClassLoader(Class c) {
		// A null class falls back to the current thread's context loader.
		return c != null ? c.getClassLoader()
				: Thread.currentThread().getContextClassLoader();
	}

	/**
	 * Proxies and simple values pass through unchanged; any other complex value must name its
	 * value-object interface or the owner is rejected.
	 */
	Object createOrGetValueObject(Object value, Object owner) {
		if (inspect().isGenericProxy(value) || !inspect().isComplexType(value)) {
			return value;
		}
		Class intfc = inspect().lookingForValueObjectInterface(value);
		if (intfc == null) {
			throw new IllegalArgumentException("owner " + owner
					+ " shouldn't be contain a complex type "
					+ value.getClass().getName() + " which not extends "
					+ BusinessObject.class.getName());
		}
		return create(value, intfc);
	}

	/**
	 * Getter and setter maps are always built for the proxy side and the business-object side,
	 * whichever is the source.
	 */
	List determineAccessors(Object source, Object target) {
		boolean isSourceVO = inspect().isGenericProxy(source);
		Object vo = (isSourceVO ? source : target);
		Object bo = (isSourceVO ? target : source);
		Map voGetMethods = findMethods(vo.getClass(), new String[] { "get",
				"is" });
		Map voSetMethods = findMethods(vo.getClass(), new String[] { "set" });
		Map boGetMethods = findMethods(bo.getClass(), new String[] { "get",
				"is" });
		Map boSetMethods = findMethods(bo.getClass(), new String[] { "set" });
		List attributes = determineRwAttributes(voGetMethods, voSetMethods,
				boGetMethods, boSetMethods, isSourceVO);
		if (isSourceVO) {
			return attributes;
		}
		// Read-only attributes are appended only when filling a proxy; they cannot be written back
		// to a business object.
		attributes.addAll(determineRoAttributes(voGetMethods, voSetMethods,
				boGetMethods, boSetMethods, isSourceVO));
		return attributes;
	}

	Collection determineRoAttributes(Map voGetMethods, Map voSetMethods,
			Map boGetMethods, Map boSetMethods, boolean isSourceVO) {
		if (isSourceVO) {
			return new ArrayList();
		}
		List attributes = new ArrayList();
		for (Iterator i = voGetMethods.keySet().iterator(); i.hasNext();) {
			String attributeName = (String) i.next();
			// E.g. attribute name with getters on both sides but a setter only on the business
			// object counts as read-only here, since the read-write matcher needs setters on both
			// sides.
			if (boGetMethods.containsKey(attributeName)
					&& (!(voSetMethods.containsKey(attributeName)) || !(boSetMethods
							.containsKey(attributeName)))) {
				Map accessors = new HashMap();
				attributes.add(accessors);
				// Takes the first getter listed; findMethods adds "get" methods before "is"
				// methods, so getX wins over isX.
				Method get = (Method) ((List) boGetMethods.get(attributeName))
						.get(0);
				accessors.put("get", get);
				Logger.getLogger(getClass()).debug(
						"read-only attribute for " + attributeName);
			}
		}
		return attributes;
	}

	List determineRwAttributes(Map voGetMethods, Map voSetMethods,
			Map boGetMethods, Map boSetMethods, boolean isSourceVO) {
		List attributes = new ArrayList();
		for (Iterator i = voGetMethods.keySet().iterator(); i.hasNext();) {
			String attributeName = (String) i.next();
			if (voSetMethods.containsKey(attributeName)
					&& boSetMethods.containsKey(attributeName)
					&& boGetMethods.containsKey(attributeName)) {
				// The getter comes from the source side and the candidate setters from the target
				// side.
				Method get = (isSourceVO ? (Method) ((List) voGetMethods
						.get(attributeName)).get(0) : (Method) ((List) boGetMethods
						.get(attributeName)).get(0));
				List l = (isSourceVO ? (List) boSetMethods.get(attributeName)
						: (List) voSetMethods.get(attributeName));
				for (Iterator j = l.iterator(); j.hasNext();) {
					Method set = (Method) j.next();
					// The types must be equal, with no widening: getAge() returning int pairs with
					// setAge(int), not with setAge(long) or setAge(String). Only the first match
					// is kept.
					if (get.getReturnType().equals(set.getParameterTypes()[0])) {
						Map accessors = new HashMap();
						attributes.add(accessors);
						accessors.put("get", get);
						accessors.put("set", set);
						Logger.getLogger(getClass()).debug(
								"read-write attribute for " + attributeName);
						break;
					}
				}
			}
		}
		return attributes;
	}

	/**
	 * Simple values return unchanged; complex ones are walked by the inspector, which calls back
	 * for each element.
	 */
	Object computeValue(Object owner, Object value) {
		if (!inspect().isComplexType(value)) {
			return value;
		}
		ClassInspector.ObjectCalculator cmd = new ClassInspector.ObjectCalculator() {
			public Object calculate(Object v, Object o) {
				// The callback's arguments are passed to computeParamFor in swapped order: owner
				// first, then value.
				return computeParamFor(o, v);
			}
		};
		value = inspect().computeValue(value, owner, cmd);
		return value;
	}

	/**
	 * Three cases: a plain value returns unchanged; a proxy becomes a business object that is
	 * filled from it; any other complex value is wrapped in a new value object through the
	 * singleton.
	 */
	Object computeParamFor(Object target, Object param) {
		if (!(inspect().isGenericProxy(param))
				&& !(inspect().isComplexType(param))) {
			return param;
		}
		if (inspect().isGenericProxy(param)) {
			ValueObject subSource = (ValueObject) param;
			Object subTarget = null;
			try {
				// A proxy without an id means a new business object; one with an id is looked up
				// through the owner's context.
				if (subSource.getId() == null) {
					subTarget = createNewBO(target, subSource.getValueHandler()
							.getOwnerType());
				} else {
					subTarget = determineBO(subSource.getId(), target,
							subSource.getValueHandler().getOwnerType());
				}
				updateFromTo(subSource, subTarget);
				return subTarget;
			} catch (InstantiationException e) {
				throw new DegRTException("", e);
			} catch (Exception e) {
				throw new DegRTException("Can't create or determine object for type "
						+ subSource.getValueHandler().getType().getName()
						+ ", owner: "
						+ target.getClass().getName()
						+ ", id: "
						+ subSource.getId(), e);
			}
		}
		return ValueObjectFactory.instance().create(param);
	}

	/**
	 * Falls back to createNewBO when the owner is not a persistent business object, so the id is
	 * ignored in that case.
	 */
	Object determineBO(Object id, Object owner, Class type)
			throws InstantiationException, SecurityException,
			IllegalArgumentException, IllegalAccessException {
		if (!inspect().isBusinessObject(owner)
				|| !((BusinessObject) owner).isPersistentBO()) {
			return createNewBO(owner, type);
		}
		BusinessObject bo = (BusinessObject) owner;
		// The lookup goes through the database context selected by the owner's getKomplex value.
		return ContextManager.getInstance().getDBContext(bo.getKomplex())
				.lookup(type, id);
	}

	Object createNewBO(Object owner, Class type) throws InstantiationException,
			IllegalAccessException {
		if (!inspect().isBusinessObject(owner)
				|| !((BusinessObject) owner).isPersistentBO()) {
			// A non-persistent owner gets a plain instance built with the type's no-argument
			// constructor.
			return type.newInstance();
		}
		BusinessObject bo = (BusinessObject) owner;
		return ContextManager.getInstance().getDBContext(bo.getKomplex())
				.create(type);
	}

	Map findMethods(Class type, String[] prefixes) {
		// Only prefixes[0] goes into the key, so every call must pass the same prefix list for a
		// given first prefix; {"get","is"} and {"get"} would share an entry.
		String key = type.getName() + prefixes[0];
		if (!getCache().containsKey(key)) {
			List getMethodsList = new ArrayList();
			for (int i = 0; i < prefixes.length; i++) {
				getMethodsList.addAll(getAllDeclaredMethods(type, prefixes[i]));
			}
			getCache().put(key, createMethodsMap(getMethodsList));
		}
		return (Map) getCache().get(key);
	}

	/**
	 * Groups methods under their attribute name, so overloads such as setAge(int) and
	 * setAge(String) end up in one list.
	 */
	Map createMethodsMap(List methodsList) {
		Map methods = createAttributesMap();
		Iterator i = methodsList.iterator();
		while (i.hasNext()) {
			Method method = (Method) i.next();
			if (!methods.containsKey(method)) {
				methods.put(method, new ArrayList());
			}
			List methodObjects = (List) methods.get(method);
			methodObjects.add(method);
		}
		return methods;
	}

	boolean isComplexUpdateNecessary(Object source, Object target) {
		boolean sourceIsGenericProxy = inspect().isGenericProxy(source);
		boolean targetIsGenericProxy = inspect().isGenericProxy(target);
		// True only when exactly one of the two objects is a proxy.
		return (sourceIsGenericProxy != targetIsGenericProxy);
	}

	Collection getAllDeclaredMethods(Class clazz, final String prefix) {
		List methods = createPrefixedMethodsList(prefix);
		// getMethods yields public methods, inherited ones included; the prefixed list keeps only
		// those matching the prefix and arity.
		methods.addAll(Arrays.asList(clazz.getMethods()));
		return methods;
	}

	/**
	 * Map whose String and Method keys are reduced to the attribute name.
	 */
	Map createAttributesMap() {
		// Keys are reduced through the inspector, so "getName", "setName" and the Method getName
		// all land on one entry. An IllegalArgumentException from the reduction is swallowed: put
		// stores nothing and returns null, and containsKey and get report absence.
		return new HashMap() {
			public Object put(Object key, Object value) {
				try {
					if (key instanceof String) {
						return super.put(getModifiedKey((String) key), value);
					}
					if (!(key instanceof Method)) {
						return null;
					}
					return super.put(getModifiedKey((Method) key), value);
				} catch (IllegalArgumentException iae) {
				}
				return null;
			}

			public boolean containsKey(Object key) {
				try {
					if (key instanceof String) {
						return super.containsKey(getModifiedKey((String) key));
					}
					if (!(key instanceof Method)) {
						return false;
					}
					return super.containsKey(getModifiedKey((Method) key));
				} catch (IllegalArgumentException iae) {
				}
				return false;
			}

			public Object get(Object key) {
				try {
					if (key instanceof String) {
						return super.get(getModifiedKey((String) key));
					}
					if (!(key instanceof Method)) {
						return null;
					}
					return super.get(getModifiedKey((Method) key));
				} catch (IllegalArgumentException e) {
				}
				return null;
			}

			private String getModifiedKey(final String key) {
				return inspect().extractAttributeName(key);
			}

			private String getModifiedKey(final Method key) {
				return inspect().extractAttributeName(key);
			}
		};
	}

	/**
	 * List that only accepts accessor methods starting with the given prefix.
	 */
	List createPrefixedMethodsList(final String prefix) {
		// Keeps methods that start with the prefix, with one parameter for "set" and none for
		// "get" or "is"; anything else is silently refused.
		return new ArrayList() {
			public boolean add(Object o) {
				if (!(o instanceof Method)) {
					return false;
				}
				Method m = (Method) o;
				if (!(m.getName().startsWith(prefix))) {
					return false;
				}
				if ((prefix.equals("set")) && (m.getParameterTypes().length != 1)) {
					return false;
				}
				if (((prefix.equals("get")) || (prefix.equals("is")))
						&& (m.getParameterTypes().length != 0)) {
					return false;
				}
				return super.add(o);
			}

			// Calls the filtering add for each element and returns true only if every element was
			// accepted.
			public boolean addAll(Collection c) {
				boolean retval = true;
				for (Iterator i = c.iterator(); i.hasNext();) {
					Object o = i.next();
					retval &= add(o);
				}
				return retval;
			}
		};
	}

	private ClassInspector inspect() {
		if (inspect == null) {
			inspect = new ClassInspector();
		}
		return inspect;
	}

	/**
	 * Synchronized, so lazy creation of the cache yields one shared map.
	 */
	private synchronized Map getCache() {
		if (cache == null) {
			cache = Collections.synchronizedMap(new WeakHashMap());
		}
		return cache;
	}
}
