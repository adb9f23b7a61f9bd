package DE.gardetro.util.valueobject;

import java.io.Serializable;

/**
 * a generic container that stores the name and value of an attribute
 * and makes sure that it is null, if the attribute hasn't been set.
 */
public class Attribute implements Serializable {

	/** stores the current value of this attribute */
	private Object    value;
	/** stores the name of this attribute */
	private String    name;
	/** stores true, if attribute is read-only */
	private boolean   readOnly;
	/** the name of the class this attribute belongs to */
	private String    ownerClass;
	/** lazily created class inspector */
	private transient ClassInspector insp;

	/** 
	 * constructor for a class with an attribute. The given name
	 * must be the corresponding property name of the attribute
	 * within the class. Attribute isn't read-only.
	 */
	public Attribute(String name, String ownerClass) {
		this(name, ownerClass, false);
	}

	/** 
	 * constructor for a class with an attribute. The given name
	 * must be the corresponding property name of the attribute
	 * within the class. Attribute may be read-only.
	 */
	public Attribute(String name, String ownerClass, boolean readOnly) {
		if (name  == null) throw new IllegalArgumentException("name is null");
		if (ownerClass == null) throw new IllegalArgumentException("ownerClass is null");
		this.name       = name;
		this.ownerClass = ownerClass;
		this.readOnly   = readOnly;
	}

	/**
	 * performs a get or set call on this attribute.
	 * @param t_type indicates whether this is a "get" or a "set" call
	 * @param t_val  contains the argument, if "set" is called
	 * @param t_ret_type contains the return type of the method, that last called this attribute
	 */
	Object call(boolean t_type, Object t_val, Class t_ret_type) { 
		// A false flag means a set, which always returns null. A set on a read-only attribute is
		// silently ignored.
		if (! t_type) {
			value(t_val);
			return null;
		} 
		else {
			Object ret = value();
			// An unset attribute read through a getter with a primitive return type yields that
			// type's zero default instead of null. A null return there would make the proxy's
			// unboxing throw.
			return (ret == null && t_ret_type.isPrimitive()) ? getDefaultValue(t_ret_type) : ret;
		}
	}

	/** 
	 * provides attribute's default value for a primitive type.
	 *    byte:   (byte)0
	 *    short:  (short)0
	 *    int:    0
	 *    long:   0L
	 *    float:  0.0f
	 *    double: 0.0
	 *    char:   ' '
	 *    boolean false
	 */
	Object getDefaultValue(Class t_type) {
		// The default for char is a space, not the zero character. Any non-primitive type throws.
		if (t_type.equals(Integer.TYPE))   return new Integer(0);
		if (t_type.equals(Long.TYPE))      return new Long(0L);
		if (t_type.equals(Character.TYPE)) return new Character(' ');
		if (t_type.equals(Double.TYPE))    return new Double(0.0);
		if (t_type.equals(Byte.TYPE))      return new Byte("0");
		if (t_type.equals(Float.TYPE))     return new Float(0.0);
		if (t_type.equals(Short.TYPE))     return new Short("0");
		if (t_type.equals(Boolean.TYPE))   return new Boolean(false);
		throw new IllegalArgumentException(t_type + " isn't a primitive type");
	}

	/** 
	 * returns true, if attributes match each other. That means,
	 * name equals and either both values are null or both values
	 * are equal.
	 */
	public boolean equals(Object o) {
		if (! (o instanceof Attribute)) return false;
		if (! (((Attribute)o).name().equals(name()) )) return false;
		if (
			(((Attribute)o).value() != null && value() == null) ||
			(((Attribute)o).value() == null && value() != null) 
		) return false;
		// The check above has ruled out exactly one null, so two nulls are equal. Otherwise value
		// equality decides.
		if (value() == null && ((Attribute)o).value() == null) return true;
		return value().equals(((Attribute)o).value());
	}
    
	/** The hashcode is extracted from the attribute name */
	public int hashCode() {
		// The hash uses only the name, so it stays stable when the value changes, and equal
		// attributes always share it.
		return name().hashCode();
	}
    
	/** returns the name of this attribute */
	String name() {
		return name;
	}     
	/** sets attributes value. Call isn't performed, if attribute is read-only */
	void value(Object val) {
		if (! isReadOnly()) forceValue(val);
	}
	/** sets attributes value. A call is always performed */
	void forceValue(Object val) {
		// This path bypasses the read-only flag, but complex values are still converted.
		value = computeValue(val);
	}
	/** returns attributes value */
	Object value() {
		return value;
	}
	/** returns true, if attribute is read-only */
	boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * resolves value within type. If value isn't a complex type, there's no resolution needed.
	 * Otherwise the objects within will be replaced by their value objects.
	 */
	Object computeValue(Object val) {
		// Null, primitive wrappers, and serializable or domain-value types are stored unchanged.
		if (! inspect().isComplexType(val)) return val;
		/* create ObjectCalculator, that substitutes objects with their value objects */
		ClassInspector.ObjectCalculator cmd = new ClassInspector.ObjectCalculator() {
			public Object calculate(Object subVal, Object owner) {
				
				// Each nested element is replaced by the factory's value object. The owner passed
				// in is the owner class name.
				return ValueObjectFactory.instance().createOrGetValueObject(subVal, owner); 
			}
		};
		val = inspect().computeValue(val, getOwnerClass(), cmd);
		return val;
	}
	/** returns name of class, this attribute is owned by */		
	String getOwnerClass() {
		return ownerClass;
	}

	private ClassInspector inspect() {
		// insp is transient, so it is null after deserialization and is rebuilt here.
		if (insp == null) insp = new ClassInspector();
		return insp;
	}
	
	/**
	 * Changing this value stops previously serialized attributes from being read back.
	 */
	static final long  serialVersionUID = -8143076415430058440L;
	public static final String RCS_REVISION = "$" + "Revision" + ": 260272 $";
}
