package DE.gardetro.util.interpreter;

/**
 * <p>Benannter Uebergabe-Parameter fuer ein Script: der Wert steht im
 * Script unter seinem Namen zur Verfuegung.
 * </p>
 */
public class ScriptParameter {

    public ScriptParameter(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    /**
     * <p>Liefert den Namen, unter dem der Wert im Script bekannt ist.
     * </p>
     */
    public String name() {
        return this.name;
    }

    /**
     * <p>Liefert den Wert des Parameters.
     * </p>
     */
    public Object value() {
        return this.value;
    }

    /* ===================================================================== */
    /* Attribute                                                             */
    /* ===================================================================== */
    private final String name;
    private final Object value;
}
