/*
 * Holds the method-name prefixes, the special method names and the static field name that the
 * proxy code reads by reflection. ValueHandler compares incoming method names with these strings,
 * and ClassInspector uses the prefixes and DE_GARDETRO to classify names and types.
 */
package DE.gardetro.util.valueobject;

/**
 * contains all strings, that are used inside the generic classes
 */
public interface ValueConstants {
	String GET                  = "get";
	String IS                   = "is";
	String SET                  = "set";
	String GET_ID               = "getId";
	String SET_ID               = "setId";
	
	String CALL_HANDLER         = "CALL_HANDLER";
	String CALL                 = "call";
	String GET_ATTRIBUTES       = "getAttributes";
	String GET_VALUE_HANDLER    = "getValueHandler";
	String FORCE_ATTRIBUTE      = "forceAttribute";    
	public static final Object UPDATE = "update";
	public static final String DE_GARDETRO = "DE.gardetro";
    public static final String RCS_REVISION = "$" + "Revision" + ": 200631 $";
}
