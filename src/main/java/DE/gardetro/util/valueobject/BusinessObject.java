package DE.gardetro.util.valueobject;

/** Denotes objects that fall in the area of business logic.
 */
public interface BusinessObject {
	/** returns id of business object, MUST be stable over separate instantiations of VM */
	Object getId();
	/** returns class object for the interface that denotes the value object interface for this object */
	Class  defaultVOInterface();
	/** 
	 * returns name of composite object of declaring (set) method
	 * Setter must be declared as 
	 * <pre>public void set&lt;Attribute&gt; ( &lt;&lt;Component&gt;&gt; )</pre>
	 * where &lt;&lt;Component&gt;&gt; is declared as
	 * <pre><b>public interface</b> &lt;<i>Component</i>&gt; <b>extends</b> <i>BusinessObject</i></pre>
	 * If a pair of lines (set and get) are annotated with the same name, then the methods declare an
	 * inseparable attribute. That means, we must check those methods atomic.
	 */
	public String getKomplex();
	/** returns whether persistent management exists for this object. */
	public boolean isPersistentBO();
	/**
	 * Interface fields are implicitly public, static and final, so every implementing business
	 * object inherits this constant.
	 */
	public static final String RCS_REVISION = "$" + "Revision" + ": 260272 $";
}
