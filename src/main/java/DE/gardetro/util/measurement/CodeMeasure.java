package DE.gardetro.util.measurement;

import DE.gardetro.util.measurement.impl.CodeMeasureHandlerImpl;

/**
 * Misst die Laufzeit eines Code-Abschnitts. Die Messung beginnt mit dem Erzeugen
 * und endet mit {@link #handle()}, das sie in die Statistik schreibt.
 * Eine Messung, die waehrend einer anderen Messung im selben Thread beginnt,
 * erhaelt deren Id als Parent.
 * <pre>
 * CodeMeasure cm = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
 * try {
 *     ...
 * } finally {
 *     cm.handle();
 * }
 * </pre>
 */
public class CodeMeasure {

    public static final String RCS_REVISION = "$Revision$";

    /** Aktion der Client-Oberflaeche */
    public static final String CTXT_CLIENT_INTERFACE = "CLIENT_INTERFACE";

    /** Hintergrund-Thread auf dem Server */
    public static final String CTXT_SRV_THREAD = "SRV_THREAD";

    /** Datenbankzugriff auf dem Server */
    public static final String CTXT_SRV_DB = "SRV_DB";

    private final Measurement measurement;

    /**
     * Beginnt eine Messung.
     * @param context Kontext der Messung (CTXT_*)
     */
    public CodeMeasure(String context) {
        this(context, null);
    }

    /**
     * Beginnt eine Messung.
     * @param context Kontext der Messung (CTXT_*)
     * @param subject gemessenes Objekt, z.B. die ausgefuehrte Aktion
     */
    public CodeMeasure(String context, Object subject) {
        measurement = CodeMeasureHandlerImpl.getInstance().begin(context, subject);
    }

    /**
     * @return die laufende Messung
     */
    public Measurement getMeasurement() {
        return measurement;
    }

    /**
     * Beendet die Messung und schreibt sie in die Statistik.
     */
    public void handle() {
        CodeMeasureHandlerImpl.getInstance().end(measurement);
    }
}
