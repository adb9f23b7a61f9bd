package DE.gardetro.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Fabrik zum Bau von OutputStreams, welche andere OutputStream umschlie&szlig;en und um erweiternde Funktionalit&auml;t bereichern.
 * Zum Beispiel k&ouml;nnte hierum ein mitz&auml;hlender OutputStream handeln oder ein komprimierender.
 * 
 */
public interface StreamFactory {

	/** RCS-Version */
	public final static String RCS_REVISION = "$Revision: 200631 $";

	/** Erzeugt OutputStream als umschlie&szlig;ender OutputStream
	 * @param out zu umschlie&szlig;ender OutputStream
	 * @return neuer OutputStream 
	 * @throws IOException falls OutputStream nicht erzeugbar
	 */
	public OutputStream create(OutputStream out) throws IOException;

	/** Erzeugt InputStream als umschlie&szlig;ender InputStream
	 * @param in zu umschlie&szlig;ender InputStream
	 * @return neuer InputStream 
	 * @throws IOException falls InputStream nicht erzeugbar
	 */
	public InputStream create(InputStream in) throws IOException;
}
