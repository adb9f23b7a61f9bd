/*
 * Checks createTemporaryTimestampedFile: the file lands in target/dokumente, which exists
 * afterwards. Its name is cleaned, so "ä" becomes "ae", spaces become "_" and parentheses are
 * dropped, and 14 digits come just before ".pdf".
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class FileNameSubstitutionsTest {

    @Test
    void bereinigterNameMitZeitstempelImDokumentverzeichnis() {
        File datei = FileNameSubstitutions.createTemporaryTimestampedFile("Bericht M\u00e4rz (1).pdf");
        assertEquals(new File("target/dokumente"), datei.getParentFile());
        assertTrue(datei.getParentFile().isDirectory());
        assertTrue(datei.getName().matches("Bericht_Maerz_1\\d{14}\\.pdf"), datei.getName());
    }
}
