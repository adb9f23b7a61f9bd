package DE.gardetro.util.valueobject;

import java.lang.reflect.Method;

/**
 * the exception that is thrown, if wrong method names are called.
 */
public class IllegalCallException extends RuntimeException {
	
	private final static String MESSAGE = "Can't call this method, she does not match naming conventions for ProxyHandler!";

	public IllegalCallException(Class c, Method m) {
		// Only the method name is reported, so overloads cannot be told apart in the message.
		this(c, m.getName());
	}
	public IllegalCallException(Class c, String m) {
		super(MESSAGE + " Call was: " + c.getName() + "." + m);
	}
	public static final String RCS_REVISION = "$" + "Revision" + ": 200631 $";
}
