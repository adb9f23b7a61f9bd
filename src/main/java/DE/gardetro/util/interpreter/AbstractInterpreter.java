/*
 * Base for script interpreters that keeps the script text and its parameters for a subclass's
 * execute. The InputStream setter reads the whole stream into a String and passes it to the String
 * setter, so both setters end in the same fields. Subclasses read these fields through getScript
 * and getParameters. They also implement clone, which is how InterpreterHandler hands out separate
 * instances.
 */
package DE.gardetro.util.interpreter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Basisklasse fuer unterschiedliche Script-Interpreter (konkrete
 * Klassen kümmern sich um jeweilige Parameter).
 * </p>
 */
public abstract class AbstractInterpreter
        implements Interpreter, Cloneable {
    /**
     * Each subclass decides what a copy contains; the clone does not have to carry over the script
     * or parameters.
     */
    public abstract Object clone() throws CloneNotSupportedException;
    
    /**
     * @see Interpreter#setScript(InputStream, ScriptParameter[])
     * @exception	<code>IOException</code> Probleme beim Einlesen von
     *                                       Script
     */
    public void setScript(InputStream script, ScriptParameter[] parameters)
    throws IOException {
        // Asserts run only with -ea; otherwise a null stream fails inside convertToString.
        assert (script != null) : "script not null";

        this.setScript (this.convertToString (script), parameters);
    }

    /**
     * @see Interpreter#setScript(String, ScriptParameter[])
     */
    public void setScript(String script, ScriptParameter[] parameters) {
        assert (script != null) : "script not null";

        // Replaces any earlier script; parameters may be null when none are needed.
        this.script = script;
        this.parameters = parameters;
    }
    
    /* ===================================================================== */
    /* Interne Methoden                                                      */
    /* ===================================================================== */
    
    /**
     * <p>Liefert Script.
     * </p>
     */
    protected String getScript()
    throws IOException {
        // Declares IOException, so callers must handle it even though this version only returns
        // the field.
        return this.script;
    }
    
    /**
     * <p>Liefert Uebergabe-Parameter (kann null sein).
     * </p>
     */
    protected ScriptParameter[] getParameters() {
        return this.parameters;
    }

    /* ===================================================================== */
    /* Private Methoden                                                      */
    /* ===================================================================== */
                
    private String convertToString(InputStream script)
    throws IOException {
        // Reads in 1024-byte blocks until read signals the end: a 2500-byte script arrives as
        // 1024, 1024 and 452 bytes. The stream is closed even when reading fails.
        ByteArrayOutputStream   out = new ByteArrayOutputStream();
        byte[]                  buf = new byte[1024];
        int                     len;
        
        try {
            while ((len = script.read (buf, 0, buf.length)) > 0) {
                out.write (buf, 0, len);
            }
        } finally {
            script.close();
        }
        
        out.close();
        
        // Decodes the bytes with the platform default charset, so a script with non-ASCII
        // characters needs the matching default encoding.
        return out.toString();
    }
    
    /* ===================================================================== */
    /* Attribute                                                             */
    /* ===================================================================== */
    
    private String              script		    = null;
    private ScriptParameter[]	parameters      = null;
    
    /* ===================================================================== */
    /* Konstanten                                                            */
    /* ===================================================================== */
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
}
