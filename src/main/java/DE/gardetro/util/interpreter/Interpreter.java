package DE.gardetro.util.interpreter;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Objekt fuer die Interpretation von Scripts.
 * </p>
 */
public interface Interpreter {
    /**
     * <p>Setzt das auszufuehrende Script und <code>null</code>, wenn
     * keine Uebergabe-Parameter erforderlich sind. Eingaben sind als
     * <code>InputStream</code> zu uebergeben.
     * </p>
     */
    public void setScript(InputStream script, ScriptParameter[] parameters)
    throws IOException ;
     
    /**
     * <p>Setzt das auszufuehrende Script und <code>null</code>, wenn
     * keine Uebergabe-Parameter erforderlich sind. Eingaben sind als
     * String zu uebergeben.
     * </p>
     */
    public void setScript(String script, ScriptParameter[] parameters);
    
    /**
     * <p>Führt Script aus.
     * </p>
     */
    public Object execute() throws InterpreterException;
    
    /* ===================================================================== */
    /* Konstanten                                                            */
    /* ===================================================================== */
 
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
