package DE.gardetro.util.xml;

import java.io.Writer;

/**
 * Objekte exportieren
 *  
 */
public interface ExporteurIntfc {
	public static final String RCS_REVISION = "$Revision: 200631 $";

	/**
	 * Uebergebenes Objekt in gleichnamige XML-Datei schreiben.
	 * 
	 * @param o
	 *            Objekt zum Exportieren
	 */
	void exportObject(Object o, String filename);

	/**
	 * Exportiere das Objekt in den uebergebenen Writer.
	 * 
	 * @param o
	 *            Das zu exportierende Objekt.
	 * @param writer
	 *            Der Writer, in den exportiert wird.
	 */
	void exportObject(Object o, Writer writer);
}
