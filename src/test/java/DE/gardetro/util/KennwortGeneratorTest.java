package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class KennwortGeneratorTest {

    @Test
    void warnungenKommenAusDerKonfigMitEingesetzterLaenge() {
        List<String> warnungen = KennwortGenerator.getInstance().isKennwortValid("aab", 8).getMeldungenAsList();
        assertEquals(List.of(
                "Das Kennwort muss mindestens 8 Zeichen lang sein.",
                "Das Kennwort muss Ziffern und Buchstaben oder Sonderzeichen enthalten.",
                "Das Kennwort darf kein Zeichen direkt wiederholen."), warnungen);
    }
}
