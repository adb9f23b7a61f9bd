/*
 * Drives the property editor end to end through Swing: starting with a profile, choosing the jar
 * folder, editing keys in the tree, saving into signed jars and opening the Info dialog. A second
 * test checks that a folder path without a trailing separator still finds its jars. setUp points
 * user.home at a temporary folder, so profile files land there, and creates a PKCS12 key pair with
 * the JDK keytool where SignJar's resources look for it. tearDown undoes both and disposes the
 * editor frame. UI steps run on the event dispatch thread, and waitFor polls until a window or
 * component appears.
 */
package DE.gardetro.util.propertyeditor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupPropertyEditorTest {

    /**
     * Content for deg.properties: a comment, a value holding a character outside ASCII that
     * writeJar stores as one ISO-8859-1 byte, a blank line and a port key.
     */
    private static final String DEG = "# Verbindung\nservername=alt\nort=K\u00f6ln\n\nRemote.Object.Port=1099\n";

    @TempDir
    File dir;

    private String userHome;
    private File keystore;
    private GUIPropertyEditor frame;

    @BeforeEach
    void setUp() throws Exception {
        // The real user.home is kept so tearDown can restore it for later tests.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", dir.getPath());
        // the keystore that SignJarRes names lies next to SignJar.class
        keystore = new File(new File(SignJar.class.getResource("SignJar.class").toURI()).getParentFile(), "propertyeditor.p12");
        // Any leftover keystore is removed first, since keytool refuses to generate a pair under
        // an alias that already exists.
        keystore.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
            "-keystore", keystore.getPath(), "-storetype", "PKCS12", "-storepass", "propedit", "-alias", "propertyeditor",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=PropertyEditor Test")
            .redirectErrorStream(true).start();
        // The merged output is drained before waitFor so the process cannot stall on a full pipe;
        // exit code 0 means the key pair was written.
        keytool.getInputStream().readAllBytes();
        assertEquals(0, keytool.waitFor());
    }

    @AfterEach
    void tearDown() throws Exception {
        System.setProperty("user.home", userHome);
        keystore.delete();
        // Only the first test sets frame; disposing it happens on the event dispatch thread.
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void choosesJarFolderEditsKeysSavesSignedJarAndShowsInfo() throws Exception {
        File jars = new File(dir, "jars");
        jars.mkdir();
        File jar = new File(jars, "client.jar");
        writeJar(jar, DEG);
        // a second jar with its own deg.properties keeps its own lines
        File other = new File(jars, "other.jar");
        writeJar(other, "# Zweites\nservername=alt\nextra=ja\n");

        // profile ProfilCS.Client.Test; its Quelle.Pfad lib/ does not exist, so the folder is asked for
        StartupPropertyEditor.main(new String[] {"profilcs", "xc", "test"});

        // The first dialog is a message inside the editor frame; clicking the first button found
        // closes it so the folder chooser can open.
        JOptionPane message = waitFor(() -> find(editorFrame(), JOptionPane.class, p -> true));
        SwingUtilities.invokeAndWait(() -> find(message, JButton.class, b -> true).doClick());

        // The chooser is searched in every showing window, since it is not part of the editor
        // frame.
        JDirectoryChooser chooser = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                JDirectoryChooser c = w.isShowing() ? find(w, JDirectoryChooser.class, x -> true) : null;
                if (c != null) {
                    return c;
                }
            }
            return null;
        });
        // Selecting the folder and approving it happen in one event dispatch call, as a user's
        // choice would.
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(jars);
            chooser.approveSelection();
        });
        // The frame counts as ready only once it is showing and its title ends with the profile
        // name.
        frame = waitFor(() -> {
            GUIPropertyEditor f = editorFrame();
            return f != null && f.isShowing() && f.getTitle().endsWith("ProfilCS.Client.Test") ? f : null;
        });
        assertEquals("PropertyEditor - ProfilCS.Client.Test", frame.getTitle());

        // the folder chosen is kept for the profile in the user's home
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(new File(dir, "ProfilCS.Client.Test.properties"))) {
            saved.load(in);
        }
        // The stored path uses forward slashes and ends with "/", whatever separator the platform
        // uses.
        assertEquals(jars.getAbsolutePath().replace('\\', '/') + "/", saved.getProperty("Quelle.Pfad"));

        // both keys are in the tree; "Port" has a one-word label and still gets its field
        JTree tree = find(frame, JTree.class, t -> true);
        // Two top-level nodes, one for each key shown.
        assertEquals(2, tree.getModel().getChildCount(tree.getModel().getRoot()));
        // Selecting a node shows its field, which is found by its current text: 1099 for Port and
        // alt for Server.
        select(tree, "Port");
        JTextField port = waitFor(() -> find(frame, JTextField.class, f -> f.isShowing() && "1099".equals(f.getText())));
        select(tree, "Server");
        JTextField server = waitFor(() -> find(frame, JTextField.class, f -> f.isShowing() && "alt".equals(f.getText())));
        SwingUtilities.invokeAndWait(() -> {
            // The space typed is sent as a KEY_TYPED event so the editor registers a change; the
            // saved text below reads "neu", so the trailing blank does not reach the file.
            server.setText("neu ");
            server.dispatchEvent(new KeyEvent(server, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                KeyEvent.VK_UNDEFINED, ' '));
            frame.speichernMenuItem.doClick();
        });
        // The Port field only has to have been found, which the waitFor above already ensured.
        assertNotNull(port);

        // Opened with verification on; getCodeSigners of an entry is only filled after the entry
        // has been read in full, which happens first.
        try (JarFile signed = new JarFile(jar, true)) {
            JarEntry entry = signed.getJarEntry("deg.properties");
            String text;
            try (InputStream in = signed.getInputStream(entry)) {
                text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            // Only servername changed; comment, the non-ASCII byte, the blank line and the port
            // line are unchanged.
            assertEquals("# Verbindung\nservername=neu\nort=K\u00f6ln\n\nRemote.Object.Port=1099\n", text);
            assertNotNull(entry.getCodeSigners());
            // The class entry is carried over into the rewritten jar unchanged.
            assertEquals("Klasse", readEntry(signed, "DE/Klasse.class"));
        }
        try (JarFile signed = new JarFile(other, true)) {
            // other.jar's deg.properties gets the same new value and keeps its own comment and
            // extra key.
            assertEquals("# Zweites\nservername=neu\nextra=ja\n", readEntry(signed, "deg.properties"));
        }

        // Info opens its dialog, OK closes it
        SwingUtilities.invokeLater(() -> frame.infoMenuItem.doClick());
        GUIPropertyEditor_Infodialog info = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof GUIPropertyEditor_Infodialog && w.isShowing()) {
                    return (GUIPropertyEditor_Infodialog) w;
                }
            }
            return null;
        });
        assertEquals("Info", info.getTitle());
        SwingUtilities.invokeAndWait(() -> info.okButton.doClick());
        // After OK the dialog is no longer showing.
        assertFalse(info.isShowing());
    }

    @Test
    void ordnerOhneTrennerFindetSeineJars() throws Exception {
        File jars = new File(dir, "jars");
        jars.mkdir();
        writeJar(new File(jars, "client.jar"), DEG);
        // The folder is set without a trailing separator; pruefungenPfad is expected to return
        // null for it, and parsing must then find at least one editable properties file.
        PropertyEditor editor = new PropertyEditor("ProfilCS.Client.Test");
        editor.setDirectory(jars.getAbsolutePath());
        assertNull(editor.pruefungenPfad());
        editor.parseZuEditierendePropertiesDateien();
        assertFalse(editor.getEditablePropertyFilesTable().isEmpty());
    }

    /** A jar whose deg.properties is stored uncompressed, so its entry carries size and CRC. */
    private static void writeJar(File jar, String text) throws Exception {
        // ISO-8859-1 makes each character one byte, so the byte count and CRC match what is
        // written.
        byte[] deg = text.getBytes(StandardCharsets.ISO_8859_1);
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            JarEntry stored = new JarEntry("deg.properties");
            // A STORED entry must have size and CRC set before putNextEntry, or JarOutputStream
            // throws a ZipException.
            stored.setMethod(ZipEntry.STORED);
            stored.setSize(deg.length);
            CRC32 crc = new CRC32();
            crc.update(deg);
            stored.setCrc(crc.getValue());
            out.putNextEntry(stored);
            out.write(deg);
            out.closeEntry();
            // A second, compressed entry lets the test check that entries other than
            // deg.properties survive saving.
            out.putNextEntry(new JarEntry("DE/Klasse.class"));
            out.write("Klasse".getBytes(StandardCharsets.ISO_8859_1));
            out.closeEntry();
        }
    }

    /**
     * Reads a whole entry as ISO-8859-1 text; reading it in full also makes a verifying JarFile
     * check its signature.
     */
    private static String readEntry(JarFile jar, String name) throws Exception {
        try (InputStream in = jar.getInputStream(jar.getJarEntry(name))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.ISO_8859_1);
        }
    }

    /**
     * Selects each direct child of the root whose user object equals title, the label shown in the
     * tree such as "Port"; deeper nodes are not searched.
     */
    private static void select(JTree tree, String title) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration<?> e = root.children(); e.hasMoreElements();) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (title.equals(node.getUserObject())) {
                    tree.setSelectionPath(new TreePath(node.getPath()));
                }
            }
        });
    }

    /**
     * Returns the first displayable editor frame, or null, which waitFor takes as not ready yet.
     */
    private static GUIPropertyEditor editorFrame() {
        for (Frame f : Frame.getFrames()) {
            if (f instanceof GUIPropertyEditor && f.isDisplayable()) {
                return (GUIPropertyEditor) f;
            }
        }
        return null;
    }

    /**
     * Depth-first search that tests root itself before its children and returns the first
     * component of the given type that passes test; a null root yields null.
     */
    private static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (root == null) {
            return null;
        }
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs probe on the event dispatch thread every 50 ms for up to 20 seconds and returns its
     * first non-null result; a probe exception is wrapped in IllegalStateException and leaves
     * invokeAndWait as an InvocationTargetException.
     */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // A one-element array carries the result out of the lambda; it is created as Object[]
            // and cast unchecked to T[].
            T[] result = (T[]) new Object[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result[0] = probe.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (result[0] != null) {
                return result[0];
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
