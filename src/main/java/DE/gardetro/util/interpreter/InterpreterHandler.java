/*
 * Keeps interpreters by name in a static map, so every handler instance sees the same entries.
 * getInterpreter returns a clone of the registered object, which leaves each caller with its own
 * instance. Only "java" is registered at class load; any other name, "ruby" included, gives null
 * until it is added with addInterpreter.
 */
package DE.gardetro.util.interpreter;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Handler erzeugt Interpreter-Objekt.
 * </p>
 */
public class InterpreterHandler {
    /* ===================================================================== */
    /* Attribute                                                             */
    /* ===================================================================== */
    
    private static Map INTERPRETERS = null; // Mapping: name --> Interpreter
    
    /* ===================================================================== */
    /* Interpreter-Objekte                                                   */
    /* ===================================================================== */
    
    static {
        // Runs once when the class loads, before any handler can read the map.
        INTERPRETERS = new HashMap();
        
        INTERPRETERS.put (InterpreterHandler.JAVA_INTERPRETER, new BeanShellInterpreter());    
    }
    
    /* ===================================================================== */
    /* Methoden                                                              */
    /* ===================================================================== */
    
    /**
     * <p>Liefert <code>Interpreter</code> fuer Parameter <code>name</code>.
     * </p>
     */
    public Interpreter getInterpreter(String name)
    throws InterpreterException {
        assert (name != null) : "interpreter not null";
        
        // An unknown name returns null rather than throwing.
        if (InterpreterHandler.INTERPRETERS.containsKey (name)) {
            try {
                // The cast requires every registered interpreter to extend AbstractInterpreter;
                // any other Interpreter passed to addInterpreter fails here with a
                // ClassCastException.
                return (Interpreter)
                ((AbstractInterpreter) InterpreterHandler.INTERPRETERS.get (name))
                .clone();
            }
            catch (CloneNotSupportedException ex) {
                throw new InterpreterException (
                    "problems during interpreter creation", ex);
            }
        }
        
        return null;
    }
    
    /**
     * <p>Erweitert Interpreter fuer zukuenftige Verwendung.
     * </p>
     */
    public void addInterpreter(String name, Interpreter interpreter) {
        assert (name != null) :          "name not null";
        assert (interpreter != null) :   "interpreter not null";
        
        // A name that is already present is replaced, and the change is visible to every handler
        // instance.
        InterpreterHandler.INTERPRETERS.put (name, interpreter);
    }
    
    /* ===================================================================== */
    /* Konstanten                                                            */
    /* ===================================================================== */
    
    public static final String  JAVA_INTERPRETER = "java";
    public static final String  RUBY_INTERPRETER = "ruby";
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
