package DE.gardetro.util.datum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

class DatumUtilTest {

    @Test
    void deutschesFormatTageUndGueltigkeit() throws Exception {
        DateFormatCheck check = new DateFormatCheck();
        assertTrue(check.isFormatKorrekt("29.02.2024"));
        assertFalse(check.isFormatKorrekt("31.02.2024"));
        assertNull(check.parse("2024-02-01"));

        Date datum = DatumUtil.getKonvDatum("28.02.2024");
        assertEquals("28.02.2024", DatumUtil.getDatumString(datum));
        assertEquals("01.03.2024", DatumUtil.getZukunftsDatumString(datum, 2));

        Date spaeter = DatumUtil.getZukunftsDatumDate(datum, 1);
        assertTrue(DatumUtil.isDatumNochGueltig(spaeter, datum));
        assertFalse(DatumUtil.isDatumNochGueltig(datum, spaeter));
        assertFalse(DatumUtil.isDatumNochGueltig(datum));
        assertTrue(DatumUtil.isDatumNochGueltig(new Date(), 1));
    }
}
