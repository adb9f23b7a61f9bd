/*
 * Runs under EjbHost, so RemoteFileWriter and RemoteFileReader work through the embedded
 * container. The first test writes a file and reads it back through a BufferedReader with an
 * 8-character buffer, which calls the remote reader many times, including with an offset while a
 * mark is held. The second test checks that closing the writer twice is harmless.
 */
package DE.gardetro.util.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

@ExtendWith(EjbHost.class)
class RemoteFileReaderTest {

    @Test
    void serverDateiSchreibenUndZeilenweiseLesen(@TempDir Path dir) throws Exception {
        File datei = dir.resolve("server.txt").toFile();
        try (Writer writer = new RemoteFileWriter(datei.getPath())) {
            // The text is flushed before the try block closes the writer, and the file must then
            // hold exactly the written text.
            writer.write("erste Zeile\nzweite Zeile\n");
            writer.flush();
        }
        assertEquals("erste Zeile\nzweite Zeile\n", Files.readString(datei.toPath()));

        // while a mark holds, BufferedReader reads the next chunk in behind the kept chars (off > 0)
        try (BufferedReader reader = new BufferedReader(new RemoteFileReader(datei.getPath()), 8)) {
            // With an 8-character buffer, "rste Zeile" cannot be read in one fill, so readLine
            // after the mark needs another read while the marked characters are kept.
            assertEquals('e', reader.read());
            // The read-ahead limit of 100 keeps the mark valid after the buffer has been refilled.
            reader.mark(100);
            assertEquals("rste Zeile", reader.readLine());
            // reset returns to just after the 'e', so the same line comes back.
            reader.reset();
            assertEquals("rste Zeile", reader.readLine());
            assertEquals("zweite Zeile", reader.readLine());
            // At end of file readLine returns null.
            assertEquals(null, reader.readLine());
        }
    }

    @Test
    void zweitesCloseTutNichts(@TempDir Path dir) throws Exception {
        File datei = dir.resolve("zweimal.txt").toFile();
        Writer writer = new RemoteFileWriter(datei.getPath());
        writer.write("x");
        writer.close();
        // Writer contract: closing a closed stream has no effect
        writer.close();
        // The second close must neither throw nor change the file, which still holds "x".
        assertEquals("x", Files.readString(datei.toPath()));
    }
}
