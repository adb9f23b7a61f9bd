/*
 * Tests CSVScanner on semicolon-separated data read from a file or from a byte array. The cases
 * cover a header row, quoted fields spanning lines, doubled quotes, an empty quoted field and a
 * blank line inside quotes.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVScannerTest {

    @Test
    void liestKopfMehrzeiligeFelderUndLetzteZeile(@TempDir Path dir) throws Exception {
        Path datei = dir.resolve("daten.csv");
        // The content is a header, then a row whose second field spans two lines, then an empty
        // line, then a row with doubled quotes and an empty quoted last field.
        Files.write(datei, ("Name;Text;Zahl\n"
            + "a;\"zwei\nZeilen\";1\n"
            + "\n"
            + "b;\"mit \"\"Quote\"\"\";\"\"\n").getBytes(StandardCharsets.US_ASCII));

        CSVScanner scanner = new CSVScanner(datei.toString());
        assertEquals(Arrays.asList("Name", "Text", "Zahl"), scanner.parseCSVHeader());
        assertEquals(4, scanner.ermittleAnzahlZeilen());
        assertEquals(Arrays.asList("a", "zwei\nZeilen", "1"), scanner.parseNextLine());
        // The empty line between the two rows is skipped. The doubled quotes come back as single
        // ones, and the empty quoted field comes back as "".
        assertEquals(Arrays.asList("b", "mit \"Quote\"", ""), scanner.parseNextLine());
        assertFalse(scanner.hasNextLine());
        // After the last row hasNextLine is false, but getLastLine still returns that row.
        assertEquals(Arrays.asList("b", "mit \"Quote\"", ""), scanner.getLastLine());
    }

    @Test
    void behaeltLeerzeileImHochkommaFeld() {
        // Bytes, separator ";" and two flags set to false; a blank line inside quotes must stay
        // part of the field instead of ending the row.
        CSVScanner scanner = new CSVScanner("x;\"Absatz 1\n\nAbsatz 2\"\n".getBytes(StandardCharsets.US_ASCII), ";", false, false);
        assertEquals(Arrays.asList("x", "Absatz 1\n\nAbsatz 2"), scanner.parseNextLine());
    }
}
