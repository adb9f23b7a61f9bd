/*
 * Packs three small text files three ways and compares what comes back: a text archive read by
 * ZipArchivInStream, a ZIP archive unpacked both by WZipArchivInStream and by UnZip, and a ZIP
 * built directly with java.util.zip that holds an explicit folder entry.
 */
package DE.gardetro.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Files packed and unpacked with the gzip text archive, the ZIP archive and UnZip. */
class ZipArchivOutStreamTest {

  @Test
  void filesPackedAndUnpacked(@TempDir Path dir) throws Exception {
    File a = write(dir.resolve("a.txt"), "erste Zeile\nohne Zeilenende");
    File b = write(dir.resolve("b.txt"), "zweite Datei\n");
    File c = write(dir.resolve("c.txt"), "dritte");
    File[] files = {a, b, c};

    // zip returns the archive file it wrote, which unzip then extracts into the text folder.
    ZipArchivInStream.unzip(ZipArchivOutStream.zip(dir.resolve("t.arc").toFile(), files),
        dir.resolve("text").toFile());
    // The expected contents show that the text archive ends each file with a line break: one is
    // added where none was, but a file already ending in one gets no second.
    assertEquals("erste Zeile\nohne Zeilenende\n", read(dir.resolve("text/a.txt")));
    assertEquals("zweite Datei\n", read(dir.resolve("text/b.txt")));
    assertEquals("dritte\n", read(dir.resolve("text/c.txt")));

    File zip = WZipArchivOutStream.zip(dir.resolve("w.zip").toFile(), files);
    WZipArchivInStream.unzip(zip, dir.resolve("w").toFile());
    UnZip.zipDateiEntpacken(zip, dir.resolve("u").toFile());
    // Both ZIP readers must reproduce every source file exactly, with no line break added.
    for (String name : new String[] {"a.txt", "b.txt", "c.txt"}) {
      assertEquals(read(dir.resolve(name)), read(dir.resolve("w/" + name)));
      assertEquals(read(dir.resolve(name)), read(dir.resolve("u/" + name)));
    }
  }

  @Test
  void zipWithFolderEntryUnpacked(@TempDir Path dir) throws Exception {
    File zip = dir.resolve("ordner.zip").toFile();
    // Written with java.util.zip so the folder entry "sub/" comes before its file; each
    // putNextEntry closes the previous entry, and the try-with-resources closes the last one and
    // the archive.
    try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
      out.putNextEntry(new java.util.zip.ZipEntry("sub/"));
      out.putNextEntry(new java.util.zip.ZipEntry("sub/x.txt"));
      out.write("im Ordner".getBytes(StandardCharsets.UTF_8));
    }
    WZipArchivInStream.unzip(zip, dir.resolve("w").toFile());
    assertEquals("im Ordner", read(dir.resolve("w/sub/x.txt")));
  }

  private static File write(Path file, String text) throws Exception {
    return Files.write(file, text.getBytes(StandardCharsets.UTF_8)).toFile();
  }

  private static String read(Path file) throws Exception {
    return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
  }
}
