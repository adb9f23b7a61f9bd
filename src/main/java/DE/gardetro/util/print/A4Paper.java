package DE.gardetro.util.print;

import java.awt.print.Paper;

/**
 * <p>
 * Papier im DIN-A4-Format, dessen bedruckbarer Bereich das ganze Blatt umfasst.
 *
 * @version $Revision: 200631 $
 */
public class A4Paper extends Paper
{
	/** Zentimeter pro Zoll */
	private static final double INCH = 2.54;
	
	/** Punkte pro Zoll */
	private static final int INCHDOTS = 72;
	
	/** Punkte pro Zentimeter */
	private static final double CM = (INCHDOTS / INCH);
	
	/** Breite von DIN A4 (21 cm) in Punkten */
	private static final double A4_WIDTH = 21 * CM;

	/** Hoehe von DIN A4 (29,7 cm) in Punkten */
	private static final double A4_HEIGHT = 29.7 * CM;
	
    /** Aktuelle $Revision: 200631 $  */
    public static final String RCS_REVISION = "$Revision: 200631 $";

	/**
	 * Konstruktor, setzt die Ausdehnung des
	 * Papiers auf A4 und berechnet den zu
	 * beschreibenden (Imageable-)Bereich.
	 */
	public A4Paper()
	{
		// At 72/2.54 ≈ 28.35 points per cm the size is about 595.3 × 841.9 points. setSize must
		// come first, because the imageable area below reads width and height back.
		this.setSize(A4_WIDTH, A4_HEIGHT);
		// Der bedruckbare Bereich ist das ganze Blatt
		this.setImageableArea(0, 0, this.getWidth(), this.getHeight());
	}

}
