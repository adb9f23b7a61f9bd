/*
 * Turns file names into portable ones and places timestamped names in the configured document
 * directory. cleanupName runs three passes in a fixed order: blanks become underscores, umlauts
 * are spelled out, then forbidden characters are deleted. createTemporaryTimestampedFile stamps a
 * name, cleans it and resolves it against getDocumentDir.
 */
package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides methods to remove invalid chars from File names 
 * so that invalid names are transformed into valid ones.  
 */
public class FileNameSubstitutions {
	public static final String RCS_REVISION = "$Revision: 342600 $";

	/***
	 * Ersetzt Umlaute und Sonderzeichen in einem Dateinamen
	 * @param dateiname: Auszutauschender Dateiname
	 * @return bereinigter Name
	 */
	public static String cleanupName(String dateiname){
		
		String bereinigt = substituteUmlaute(substituteBlanks(dateiname));
		
		return removeInvalidChars(bereinigt);
	}
	
	public static String getTimestampedFileName(String dateiName){
		DateFormat sdf = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.GERMAN);
		// Keeps only the digits of the German medium date-time text, so the stamp contains no
		// separators or blanks.
		String date = sdf.format(new Date()).replaceAll("[^0-9]", "");

		if(dateiName.contains(".")) {
			StringBuffer sb = new StringBuffer(dateiName);
			// Inserting before the last dot keeps the extension last: "report.pdf" becomes
			// "report<digits>.pdf"; a name without a dot gets the digits appended.
			sb.insert(sb.lastIndexOf("."), date);
	
			return sb.toString();
		}
		else
			return dateiName + date;	
	}

	public static File createTemporaryTimestampedFile(String fileName) {
		String nameInDir = FileNameSubstitutions.cleanupName( FileNameSubstitutions.getTimestampedFileName(fileName));
		return new File(getDocumentDir(), nameInDir);
	}
	
	private static String removeInvalidChars(String dateiname){
		// Entfernt Zeichen, die in Dateinamen ungueltig sind
		String ungueltigeZeichen = "/\\\":*?<>|(),;&";
		
		// Each forbidden character is removed rather than replaced, so "a:b?.txt" becomes
		// "ab.txt"; underscores from substituteBlanks and dots survive.
		for (char  target: ungueltigeZeichen.toCharArray()) {
			dateiname = dateiname.replace(String.valueOf(target), "");
		}
		
		return dateiname;
	}

	private static String  substituteBlanks(String pfad){
		pfad = pfad.replace(" ", "_");
		return pfad;
	}

	private static File getDocumentDir(){

		Konfig konfig = KonfigFactory.getKonfig( "config.AnwendungRes" );
		// Server and client read different path keys; an existing plain file at that path raises
		// DegRTException, and a missing directory is created.
		String key = DegProperties.getInstance().isServer() ? "Pfad.Dokumente" : "Pfad.DokumenteClient";
		File documentDir = new File( konfig.getParam( key ) );
		
		if( documentDir.exists() && documentDir.isFile() ){
			throw new DegRTException("Document path is a file");
		}
		
		if(!documentDir.exists()){
			documentDir.mkdirs();
		}
		
		return documentDir;
	}

	private static String substituteUmlaute(String pfad){
	
		pfad = pfad.replace("\u00C4", "Ae");
		pfad = pfad.replace("\u00E4", "ae");
	
		pfad = pfad.replace("\u00D6", "Oe");
		pfad = pfad.replace("\u00F6", "oe");
	
		pfad = pfad.replace("\u00DC", "Ue");
		pfad = pfad.replace("\u00FC", "ue");
		
		return pfad;
	}
	
}
