package DE.gardetro.util.print;

import java.awt.print.PageFormat;

/**
 * <p>
 * Seitenformat mit Papier im DIN-A4-Format.
 *
 * @version $Revision: 200631 $
 */
public class A4PageFormat extends PageFormat
{

    /** Aktuelle $Revision: 200631 $  */
    public static final String RCS_REVISION = "$Revision: 200631 $";
	
	/**
	 * Auf Basis eines A4-Papiers wird das Format
	 * erstellt.
	 */
	public A4PageFormat()
	{
		super();
		// Replaces the default paper of PageFormat with A4; the orientation is left unchanged.
		super.setPaper(new A4Paper());
	}
}
