/*
 * Checks German dd.MM.yyyy dates. DateFormatCheck accepts only days that exist, and DatumUtil
 * parses, formats, adds days and compares dates for validity. The second test fixes the JVM's
 * default time zone to check that adding days counts calendar days across the end of summer time.
 */
package DE.gardetro.util.datum;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DatumUtilTest {

    @Test
    void deutschesFormatTageUndGueltigkeit() throws Exception {
        DateFormatCheck check = new DateFormatCheck();
        // 2024 is a leap year, so 29.02 exists while 31.02 does not.
        assertTrue(check.isFormatKorrekt("29.02.2024"));
        assertFalse(check.isFormatKorrekt("31.02.2024"));
        // A date in another pattern does not match, and parse returns null instead of throwing.
        assertNull(check.parse("2024-02-01"));

        Date datum = DatumUtil.getKonvDatum("28.02.2024");
        assertEquals("28.02.2024", DatumUtil.getDatumString(datum));
        // Two days after 28.02.2024 in a leap year are 29.02 and then 01.03.
        assertEquals("01.03.2024", DatumUtil.getZukunftsDatumString(datum, 2));

        Date spaeter = DatumUtil.getZukunftsDatumDate(datum, 1);
        // With two dates, the first counts as still valid when it is not before the second; the
        // one-argument form checks against now, so a date in February 2024 is no longer valid.
        assertTrue(DatumUtil.isDatumNochGueltig(spaeter, datum));
        assertFalse(DatumUtil.isDatumNochGueltig(datum, spaeter));
        assertFalse(DatumUtil.isDatumNochGueltig(datum));
        assertTrue(DatumUtil.isDatumNochGueltig(new Date(), 1));
        // an equal date is not older
        assertTrue(DatumUtil.isDatumNochGueltig(datum, new Date(datum.getTime())));
    }

    @Test
    void tageSindKalendertage() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Berlin leaves summer time at the end of October, so 30 times 24 hours from midnight on
        // 15.10 would end at 23:00 on 13.11; the expected 14.11 requires whole calendar days.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // the 30 days cross the end of summer time
            Date datum = DatumUtil.getKonvDatum("15.10.2024");
            assertEquals("14.11.2024", DatumUtil.getZukunftsDatumString(datum, 30));
        } finally {
            // The default zone is global to the JVM, so it is restored even when the assertion
            // fails.
            TimeZone.setDefault(zone);
        }
    }
}
