package DE.gardetro.util.measurement.impl;

import DE.gardetro.util.measurement.Measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Logger;

/**
 * Verwaltet die Messungen von CodeMeasure: vergibt die Ids, fuehrt je Thread
 * die laufenden Messungen (die innerste ist Parent einer neuen) und schreibt
 * jede beendete Messung auf den Statistik-Logger
 * (konfiguriert ueber DE.gardetro.util.measurement.log4j_statistic).
 */
public class CodeMeasureHandlerImpl {

    public static final String RCS_REVISION = "$Revision$";

    /** Name des Statistik-Loggers */
    public static final String STATISTIC_LOGGER = "DE.gardetro.util.measurement.statistic";

    private static final CodeMeasureHandlerImpl instance = new CodeMeasureHandlerImpl();

    private final AtomicLong nextId = new AtomicLong(1);

    private final ThreadLocal<List<Measurement>> running = new ThreadLocal<List<Measurement>>() {
        protected List<Measurement> initialValue() {
            return new ArrayList<Measurement>();
        }
    };

    public static CodeMeasureHandlerImpl getInstance() {
        return instance;
    }

    /**
     * @return Id der innersten laufenden Messung des aktuellen Threads, oder null
     */
    public static Long getParentCodeMeasureId() {
        List<Measurement> list = instance.running.get();
        return list.isEmpty() ? null : Long.valueOf(list.get(list.size() - 1).getId());
    }

    /**
     * Beginnt eine Messung im aktuellen Thread.
     */
    public Measurement begin(String context, Object subject) {
        Measurement m = new Measurement(nextId.getAndIncrement(), getParentCodeMeasureId(), context, subject);
        running.get().add(m);
        return m;
    }

    /**
     * Beendet die Messung und schreibt sie in die Statistik.
     */
    public void end(Measurement m) {
        m.setEnd(System.currentTimeMillis());
        running.get().remove(m);
        Logger.getLogger(STATISTIC_LOGGER).info(m);
    }
}
