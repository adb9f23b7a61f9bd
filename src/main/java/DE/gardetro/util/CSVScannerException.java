/*
 * Signals a CSV parse error as an IOException; the long constructor folds the line number, line
 * text, fields so far, current field and triggering character into one multi-line message.
 */
package DE.gardetro.util;

import java.io.IOException;
import java.util.List;

public class CSVScannerException extends IOException
{
	String s = null;
	
	public CSVScannerException(String s, long zeilennummer, String zeile, List felderBisher, StringBuffer aktuellesFeld, char aktuellesZeichen)
	{
		this(s+"\n"+"Zeilennummer: "+zeilennummer+"\n"+"Zeile: "+zeile+"\n"+
				  "Felder bisher: "+felderBisher.toString()+"\n"+
				  "aktuelles Feld soweit: "+aktuellesFeld.toString()+"\n"+
				  "auslösendes Zeichen: "+aktuellesZeichen+"\n");
	}
	
	public CSVScannerException(String s)
	{
		super(s);
	}
	
	public static final String RCS_REVISION = "$Revision: 260272 $";
}
