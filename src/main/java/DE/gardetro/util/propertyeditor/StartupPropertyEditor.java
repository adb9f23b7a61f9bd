package DE.gardetro.util.propertyeditor;

import javax.swing.SwingUtilities;

public class StartupPropertyEditor {
	private static PropertyEditorController contr;

	public static final String RCS_REVISION = "$Revision: 200631 $";

	public StartupPropertyEditor() {
		super();
	}

	/**
	 * Starts the PropertyEditor.
	 * 
	 * @param args
	 *            exactly three Parameters, the first Parameter is
	 *            the Application (possible Parameters: profilcs or profident),
	 *            the second Parameter is the Mode (ending with c for client
	 *            or s for server), the third Parameter is the running Mode
	 *            (ending with h for Heiss or t for Test)
	 */
	public static void main(final String[] args) {
		new StartupPropertyEditor();
		// The window is built on the event thread: built from the main thread, the look and feel
		// switch races with the painting of the shown frame and the tree stays hidden.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Receives null when the arguments are not recognised.
				contr = new PropertyEditorController(getKonfiguration(args));
			}
		});
	}

	/**
	 * Builds a configuration name, e.g. "profilcs", "xc", "test" gives "ProfilCS.Client.Test".
	 * Returns null unless there are exactly three arguments that all match. Matching is
	 * case-insensitive after trimming; the second and third arguments are judged only by their
	 * last letter.
	 */
	private static String getKonfiguration(String[] parameter) {
		String konfiguration = null;

		// Parameter count must be three
		if (parameter.length == 3) {
			// check if profilcs or profident
			if (parameter[0].trim().toLowerCase().equals("profilcs")) {
				konfiguration = new String("ProfilCS.");
			} else {
				if (parameter[0].trim().toLowerCase().equals("profident")) {
					konfiguration = new String("Profident.");
				} else {
					return null;
				}
			}

			// check if Client or Server
			if (parameter[1].trim().toLowerCase().endsWith("c")) {
				konfiguration = konfiguration + "Client.";
			} else {
				if (parameter[1].trim().toLowerCase().endsWith("s")) {
					konfiguration = konfiguration + "Server.";
				} else {
					return null;
				}
			}

			// check if in heisser (h) or test (t) mode
			if (parameter[2].trim().toLowerCase().endsWith("h")) {
				konfiguration = konfiguration + "Heiss";
			} else {
				if (parameter[2].trim().toLowerCase().endsWith("t")) {
					konfiguration = konfiguration + "Test";
				} else {
					return null;
				}
			}
		}

		return konfiguration;
	}
}
