/*
 * Tests CSVReader driving a CSVHandler. The reader passes each row to checkRow, hands accepted
 * rows to readRow and gives their results to writeRow. Error and warning texts gather in the
 * reader's error list. The first test reads a file with a comment, an empty line, a bad row and a
 * negative amount, then a file containing STOP. The second runs the reader in the background
 * against a missing file and closes the ExceptionDialog it opens.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static DE.gardetro.util.meldung.DialogKlicker.ergebnis;
import static DE.gardetro.util.meldung.DialogKlicker.imHintergrund;
import static DE.gardetro.util.meldung.DialogKlicker.warteAuf;

import DE.gardetro.allg.Konfig;
import DE.gardetro.util.degexception.ExceptionDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CSVReaderTest {

    /** Reads "name;betrag" rows; "#" starts a comment, "STOP" breaks off. */
    static class BetragHandler extends AbstractCSVHandler {
        /**
         * Holds "indexWrite:result" for each written row, so the order and numbering of writes can
         * be checked.
         */
        final List<String> geschrieben = new ArrayList<String>();
        /**
         * Last byte position passed to reactOfProgress.
         */
        int fortschritt;

        /**
         * "#" rows are skipped without a message and "STOP" ends the read. Any other row must
         * split into exactly two fields on SEPARATOR: "b" gives one field and so an error result.
         */
        public ReadResult checkRow(String csvRow, int indexRow) {
            if (csvRow.startsWith("#")) {
                return createContinueResult();
            }
            if (csvRow.equals("STOP")) {
                return createBreakResult("Abbruch in Zeile " + indexRow);
            }
            return csvRow.split(SEPARATOR).length == 2 ? createOKResult() : createErrorResult("Zeile " + indexRow + ": zwei Felder erwartet");
        }

        public ReadResult readRow(String csvRow, int indexRead, int csvRowIndex) {
            String[] felder = csvRow.split(SEPARATOR);
            // A negative amount still produces a result, only with a warning attached. For example
            // "c;-2" becomes "c=-2" plus "Zeile 5: negativ".
            ReadResult result = Integer.parseInt(felder[1]) < 0 ? createWarningResult("Zeile " + csvRowIndex + ": negativ") : createOKResult();
            result.setResult(felder[0] + "=" + felder[1]);
            return result;
        }

        public void writeRow(Object result, int indexWrite) {
            geschrieben.add(indexWrite + ":" + result);
        }

        /**
         * The reader takes the file to read from this, built on the path given with setPath.
         */
        public String createFileName(String pathName) {
            return pathName + File.separator + "betraege.csv";
        }

        public void reactOfProgress(int indexByte, int fileLength) {
            fortschritt = indexByte;
        }

        public Konfig getKonfig() {
            return null;
        }
    }

    @Test
    void liestZeilenUeberDenHandler(@TempDir Path dir) throws Exception {
        // The rows are "# Kommentar", "a;1", an empty line, "b", "c;-2" and "d;3". The expected
        // texts show that indexRow counts every line from 1, the comment and the empty line
        // included. The empty line produces no error, even though it would fail the two-field
        // check. The write index counts only written rows, 1 to 3.
        Files.write(dir.resolve("betraege.csv"), "# Kommentar\na;1\n\nb\nc;-2\nd;3\n".getBytes(StandardCharsets.US_ASCII));
        BetragHandler handler = new BetragHandler();
        CSVReader reader = new CSVReader();
        reader.setCSVHandler(handler);
        reader.setPath(dir.toString());

        // start is expected to return true here although rows 4 and 5 left an error and a warning;
        // only a break makes it false.
        assertTrue(reader.start());
        assertEquals(List.of("1:a=1", "2:c=-2", "3:d=3"), handler.geschrieben);
        assertEquals(List.of("Zeile 4: zwei Felder erwartet", "Zeile 5: negativ"), reader.getErrorList());
        assertEquals(5, reader.getIndexRead());
        assertEquals(22, handler.fortschritt);

        // The second run reuses the reader and the handler, with only the handler's record of
        // writes cleared.
        Files.write(dir.resolve("betraege.csv"), "a;1\nSTOP\nd;3\n".getBytes(StandardCharsets.US_ASCII));
        handler.geschrieben.clear();
        assertFalse(reader.start());
        assertEquals(List.of("1:a=1"), handler.geschrieben);
        // The break text is expected at index 2, behind the two entries of the first run, which
        // stay in the list.
        assertEquals("Abbruch in Zeile 2", reader.getErrorList().get(2));
    }

    @Test
    void fehlendeDateiGiltAlsAbbruch(@TempDir Path dir) throws Exception {
        // Set for this thread only and removed in finally, so later tests don't see this
        // environment.
        DegEnvironment.setDegEnvironment(new DegEnvironment());
        try {
            CSVReader reader = new CSVReader();
            reader.setCSVHandler(new BetragHandler());
            reader.setPath(dir.toString());
            // start runs in the background while warteAuf finds the ExceptionDialog it opens for
            // the missing betraege.csv. The dialog is disposed on the event thread, after which
            // ergebnis yields start's result, expected false.
            CompletableFuture<Boolean> f = imHintergrund(reader::start);
            SwingUtilities.invokeLater(warteAuf(d -> d instanceof ExceptionDialog)::dispose);
            assertFalse(ergebnis(f));
        } finally {
            DegEnvironment.removeDegEnvironment();
        }
    }
}
