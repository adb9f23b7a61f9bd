/*
 * Tests file helpers in sequence on a temporary directory, each step using the files left by the
 * one before. FileMover moves every file of a directory and copies single files. FileZipper packs
 * a file into a .gz file and unpacks it again. ZipHelper compresses and decompresses byte arrays
 * and streams, and also reads the file FileZipper wrote.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileMoverTest {

    @Test
    void verschiebtKopiertUndPacktDateien(@TempDir Path dir) throws Exception {
        byte[] inhalt = "Inhalt, der gepackt wird, Inhalt, der gepackt wird".getBytes(StandardCharsets.ISO_8859_1);
        Path quelle = Files.createDirectory(dir.resolve("quelle"));
        Path ziel = Files.createDirectory(dir.resolve("ziel"));
        Files.write(quelle.resolve("a.txt"), inhalt);
        Files.write(quelle.resolve("b.txt"), inhalt);
        // The subdirectory shows that only files are moved: it must stay in the source afterwards.
        Files.createDirectory(quelle.resolve("unterverzeichnis"));

        assertTrue(FileMover.moveAllFiles(quelle.toString(), ziel.toString()));
        assertFalse(Files.exists(quelle.resolve("a.txt")));
        assertTrue(Files.isDirectory(quelle.resolve("unterverzeichnis")));
        assertArrayEquals(inhalt, Files.readAllBytes(ziel.resolve("b.txt")));

        String kopie = dir.resolve("kopie.txt").toString();
        // Unlike moving, copying leaves the source file in place.
        assertTrue(FileMover.copyFile(ziel.resolve("a.txt").toString(), kopie));
        assertTrue(Files.exists(ziel.resolve("a.txt")));

        String gz = dir.resolve("kopie.txt.gz").toString();
        String entpackt = dir.resolve("entpackt.txt").toString();
        assertTrue(FileZipper.zipFile(kopie, gz));
        assertTrue(FileZipper.unzipFile(gz, entpackt));
        assertArrayEquals(inhalt, Files.readAllBytes(new File(entpackt).toPath()));
        // The plain copy is not a packed file, so unzipFile returns false.
        assertFalse(FileZipper.unzipFile(kopie, entpackt));

        assertArrayEquals(inhalt, ZipHelper.decompress(ZipHelper.compress(inhalt)));
        // ZipHelper must read the bytes FileZipper wrote, so both use the same format.
        assertArrayEquals(inhalt, ZipHelper.decompress(Files.readAllBytes(new File(gz).toPath())));

        // available() of the first part only: the stream must still be copied to its end
        byte[] tausend = "0123456789".repeat(100).getBytes(StandardCharsets.ISO_8859_1);
        // The first stream covers bytes 0 to 399 and the second 400 to 999; all 1000 must come
        // back.
        assertArrayEquals(tausend, ZipHelper.decompress(ZipHelper.compress(new SequenceInputStream(
            new ByteArrayInputStream(tausend, 0, 400), new ByteArrayInputStream(tausend, 400, 600)))));
    }
}
