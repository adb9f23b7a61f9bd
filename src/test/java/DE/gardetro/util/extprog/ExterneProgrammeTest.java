/*
 * Registers the test class as an extra, lower-ranked config source and checks that the command it
 * defines for "txt" runs with the file path as its argument.
 */
package DE.gardetro.util.extprog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.jupiter.api.Test;

class ExterneProgrammeTest {

    @Test
    void startetDasKommandoFuerDenDateityp() throws Exception {
        ExterneProgramme programme = ExterneProgramme.getInstance();
        // nachrangige Quelle mit "<os>.txt.cmd.open = echo %{1}"
        programme.getKonfig().addParamSource("DE.gardetro.util.extprog.ExterneProgrammeTest");
        // The type " TXT " still finds the "txt" command, so case and surrounding spaces make no
        // difference.
        Process process = programme.starteExternesProgrammFuerDatei(" TXT ", "/tmp/brief.txt");
        String ausgabe = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertEquals(0, process.waitFor());
        assertEquals("/tmp/brief.txt", ausgabe);
    }
}
