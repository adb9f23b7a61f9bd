/*
 * Tests KennwortGenerator's password rules. isKennwortValid collects warning texts with the given
 * minimum length filled in. kennwortGenerieren yields passwords of the asked length that pass the
 * same check.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class KennwortGeneratorTest {

    @Test
    void warnungenKommenAusDerKonfigMitEingesetzterLaenge() {
        // "aab" breaks three rules: it is shorter than 8, has no digits, and "aa" repeats a
        // character directly. The warnings come in that order.
        List<String> warnungen = KennwortGenerator.getInstance().isKennwortValid("aab", 8).getMeldungenAsList();
        assertEquals(List.of(
                "Das Kennwort muss mindestens 8 Zeichen lang sein.",
                "Das Kennwort muss Ziffern und Buchstaben oder Sonderzeichen enthalten.",
                "Das Kennwort darf kein Zeichen direkt wiederholen."), warnungen);
    }

    @Test
    void generiertKennwortDasDieRegelnErfuellt() {
        KennwortGenerator generator = KennwortGenerator.getInstance();
        String kennwort = generator.kennwortGenerieren(8);
        assertEquals(8, kennwort.length());
        assertTrue(generator.isKennwortValid(kennwort, 8).isEmpty());
        // "abcdefgh" is expected to count as too simple, and "ab1cc" as repeating because of "cc".
        assertTrue(generator.isKennwortZuEinfach("abcdefgh"));
        assertTrue(generator.isKennwortMitWdh("ab1cc"));
        // "x7-ab9" has digits, letters and a special character, meets length 6 and has no direct
        // repeat, so no warnings.
        assertFalse(generator.isKennwortValid("x7-ab9", 6).enthaeltWarnungen());
    }
}
