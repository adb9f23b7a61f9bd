package DE.gardetro.util.propertyeditor;

import java.awt.Component;

import javax.swing.JFileChooser;

/**
 * Dateiauswahl fuer Verzeichnisse: waehlt das Verzeichnis mit den JAR-Dateien.
 */
public class JDirectoryChooser extends JFileChooser {

    public static final String RCS_REVISION = "$Revision$";

    public JDirectoryChooser() {
        super();
        setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    }

    /**
     * Zeigt den Dialog mit der Standard-Beschriftung des Bestaetigungsknopfs.
     *
     * @param parent Elternkomponente des Dialogs
     * @return APPROVE_OPTION, CANCEL_OPTION oder ERROR_OPTION
     */
    public int showDialog(Component parent) {
        return showDialog(parent, null);
    }
}
