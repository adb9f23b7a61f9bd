/*
 * Puts three objects into a TimeTable with validity periods given as millisecond dates, where null
 * leaves a bound open, and looks them up by date and by year.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TimeTableTest {

    @Test
    void objekteGueltigInZeitraeumen() {
        TimeTable tabelle = new TimeTable(true, false);
        tabelle.put(new Date(100), new Date(200), "erster");
        tabelle.put(new Date(200), null, "zweiter");
        tabelle.put((Date) null, new Date(150), "dritter");
        // With these constructor flags a start date counts as inside its period and an end date
        // does not, so at 200 only zweiter is found.
        assertEquals(Set.of("erster", "dritter"), tabelle.lookup(new Date(100)));
        assertEquals(Set.of("zweiter"), tabelle.lookup(new Date(200)));
        List<Object> ergebnis = new ArrayList<Object>();
        // The year lookup fills the given list, and only the open-ended zweiter reaches that year.
        tabelle.lookup(2024, ergebnis);
        assertEquals(List.of("zweiter"), ergebnis);
    }
}
