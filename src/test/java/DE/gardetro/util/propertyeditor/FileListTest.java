/*
 * Checks which file names FileList returns for a folder, a prefix and a suffix.
 */
package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileListTest {

    @TempDir
    File dir;

    @Test
    void listsFilesWithPrefixAndSuffix() throws Exception {
        for (String name : new String[] {"cmpMail.PROPERTIES", "cmpUrl.properties", "cmp.txt", "xproperties", "other.properties"}) {
            new File(dir, name).createNewFile();
        }
        // The expected result needs both prefix and suffix, with the suffix matched regardless of
        // case (".PROPERTIES"); cmp.txt, xproperties and other.properties are left out. The names
        // are sorted so the check does not depend on order.
        String[] names = new FileList().createList(dir.getPath(), "cmp", "properties");
        Arrays.sort(names);
        assertArrayEquals(new String[] {"cmpMail.PROPERTIES", "cmpUrl.properties"}, names);
    }
}
