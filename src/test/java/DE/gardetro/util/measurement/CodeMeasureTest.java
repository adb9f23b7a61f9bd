/*
 * Checks that a CodeMeasure opened while another is still open records the outer one's id as its
 * parent. A temporary log4j appender on the statistic logger captures each emitted Measurement.
 * The sections are handled innermost first, and afterwards no parent id may remain current.
 */
package DE.gardetro.util.measurement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import DE.gardetro.util.measurement.impl.CodeMeasureHandlerImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class CodeMeasureTest {

    @Test
    void nestedSectionIsRecordedWithParentId() {
        final List<Measurement> recorded = new ArrayList<Measurement>();
        // Every event message is cast to Measurement, so anything else logged to the statistic
        // logger during the test would end in a ClassCastException inside the appender.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                recorded.add((Measurement) event.getMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        Logger statistic = Logger.getLogger(CodeMeasureHandlerImpl.STATISTIC_LOGGER);
        statistic.addAppender(appender);
        try {
            CodeMeasure outer = new CodeMeasure(CodeMeasure.CTXT_CLIENT_INTERFACE, this);
            CodeMeasure inner = new CodeMeasure(CodeMeasure.CTXT_SRV_DB);
            // While inner is open, the current parent id is inner's own id, so a further section
            // opened here would nest under inner rather than outer.
            assertEquals(Long.valueOf(inner.getMeasurement().getId()), CodeMeasureHandlerImpl.getParentCodeMeasureId());
            inner.handle();
            outer.handle();
        } finally {
            // Removing the appender in finally keeps it from collecting events from later tests
            // that use the same logger.
            statistic.removeAppender(appender);
        }
        assertNull(CodeMeasureHandlerImpl.getParentCodeMeasureId());
        assertEquals(2, recorded.size());
        // The recorded order follows the handle calls: inner was handled first, so it is at index
        // 0 and outer at index 1.
        Measurement inner = recorded.get(0);
        Measurement outer = recorded.get(1);
        assertEquals(CodeMeasure.CTXT_SRV_DB, inner.getContext());
        assertEquals(Long.valueOf(outer.getId()), inner.getParent());
        assertNull(outer.getParent());
    }
}
