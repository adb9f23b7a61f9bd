/*
 * Runs the stored script in a new BeanShell interpreter on each execute call. It binds every
 * parameter by name, then evaluates the script text and returns its result. Binding, evaluation
 * and read failures are each wrapped in an InterpreterException with their own message.
 */
package DE.gardetro.util.interpreter;

import bsh.EvalError;

import java.io.IOException;

/**
 * <p>Objekt fuer die Interpretation von in Java geschriebenen Scripts.
 * </p>
 */
public class BeanShellInterpreter extends AbstractInterpreter {    
    /**
     * @see Interpreter#execute()
     */
    public Object execute()
    throws InterpreterException {
        // A new interpreter per call keeps variables from one run out of the next.
        bsh.Interpreter interpreter = new bsh.Interpreter();
        
        //Setting potentieller Parameter:
        if (this.getParameters() != null) {
            for (int i = 0; i < this.getParameters().length; i++) {
                try {
                    ScriptParameter param = this.getParameters()[i];

                    // A parameter whose name appears twice ends up with the later value.
                    interpreter.set (param.name(), param.value());
                }
                catch (EvalError ex) {
                    throw new InterpreterException ("problems while param setting",
                                                    ex);
                }
            }
        }

        try {
            return interpreter.eval (this.getScript());
        }
        catch (EvalError ex) {
            throw new InterpreterException ("problems while script executing",
                                            ex);
        }
        catch (IOException ex) {
            throw new InterpreterException ("problems while reading script",
                                            ex);
        }
    }
    
    public Object clone() throws CloneNotSupportedException {
        // Returns an empty instance without a script or parameters, which the caller must then
        // set.
        return new BeanShellInterpreter();
    }
    
    /* ===================================================================== */
    /* Konstanten                                                            */
    /* ===================================================================== */
    
    public static final String RCS_REVISION = "$Revision: 200631 $";
}
