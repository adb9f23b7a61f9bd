package DE.gardetro.util.gui;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;

/**
 * Hilfsobjekt f&uuml;r den Zugriff auf gerätespezifische Eigenschaften des
 * Anzeigedevice (wie z.B. Taskleiste)
 *
 */
public class ScreenHelper {

	/**
	 * @return Im Fenstermanager reservierten Br/Ho des Screens
	 *			Sowie Standardmaße, falls das Gerät keine
	 *			Grafikausgabe unterstützt.
	 */
	public static Insets getDefaultScreenInsets()
	{
		try {
			// Insets des ersten Anzeigegeraets ermitteln
			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();  
			// Only the first screen device is used. In headless mode the HeadlessException yields
			// zero insets.
			GraphicsDevice[] gs = ge.getScreenDevices();
			Insets dim = Toolkit.getDefaultToolkit().getScreenInsets(
                            gs[0].getDefaultConfiguration()
                        );
			return dim;
		} catch (HeadlessException hle) {
			// Keine Anzeige verfuegbar
			return DEFAULT_INSETS;
		}
	}
	
	/**
	 * The same Insets object is returned on every headless call.
	 */
	private static final Insets DEFAULT_INSETS = new Insets(0,0,0,0);

    /** Revision Konstante */
    public static final String RCS_REVISION = "$Revision: 200822 $";
}
