package DE.gardetro.util;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.bproxy.CheckResultList;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Generator für Kennwörter die eine gewisse Mindestsicherheit haben.<br>
 * D.h.<br>
 * - besteht aus mindestens 2 verschiedenen Zeichenarten<br>
 * - wiederholt keine Zeichen direkt hintereinander<br>
 * - muss eine Mindestlänge haben<br>
 * Generierte Kennwörter wechseln Konsonanten und Vokale ab und enden mit einer Ziffer.
 */
public class KennwortGenerator {

	/**
	 * Holds the warning texts used by isKennwortValid.
	 */
	private static final Konfig KONFIG =
		KonfigFactory.getKonfig(
			"DE.gardetro.util.KennwortGeneratorRes");


	/**
	 * SecureRandom keeps generated passwords from being predictable from earlier ones.
	 */
	private Random random = new SecureRandom();

	private static KennwortGenerator instance;

    private static final String NUMMERN = "0123456789";
    private static final String VOKALEN = "aeiouy";
    private static final String KONSONANTEN = "bcdfghjklmnprstvz";
    private static final String SONDERZEICHEN = "!?%&()-_.:,;<>+#*";

	/**
	 * Versionskontrolle
	 */
	public static final String RCS_REVISION = "$Revision: 260272 $";

	
	/**
	 * Constructor
	 */
	private KennwortGenerator() {
		//nichts
	}

	/**
	 * Liefert die eindeutige Instanz des KennwortGenerator Objektes.
	 * @return KennwortGenerator
	 */
	public static KennwortGenerator getInstance() {
		if (instance == null) {
			instance = new KennwortGenerator();
		}
		return instance;
	}

	/**
	 * Prüft das übergebene Passwort und liefert Warnungen,
	 * wenn es den Anforderungen an ein sicheres Passwort nicht genügt.
	 *
	 * @param kennwort Das zu prüfende Kennwort
	 * @param minLaenge die Mindestlänge des Kennworts
	 * @return Liste der Warnungen, leer wenn das Kennwort gültig ist
	 */
	public CheckResultList isKennwortValid( String kennwort, int minLaenge ){
		CheckResultList check = new CheckResultList();
		if ( isKennwortZuKurz(kennwort, minLaenge) ){
			// All three checks always run, so one call can return up to three warnings.
			check.addWarnung("isKennwortValid", KONFIG.getParam("Warning.Require.PasswordLength", new String[]{String.valueOf(minLaenge)}));
		}
		if ( isKennwortZuEinfach(kennwort) ){
			check.addWarnung("isKennwortValid", KONFIG.getParam("Warning.Require.PasswordSimple"));
		}
		if ( isKennwortMitWdh(kennwort) ){
			check.addWarnung("isKennwortValid", KONFIG.getParam("Warning.Require.PasswordRepeat"));
		}
		return check;
	}

	/**
	 * Generiert ein Kennwort einer bestimmten Mindestlänge
	 *
	 * @param laenge das neu zu vergebende Kennwort wird in dieser Länge regeneriert
	 */
	public String kennwortGenerieren( int laenge ) {
	   String result;
	   // Requires laenge >= 2. A shorter result is a single digit with no letter, fails the
	   // simplicity check every time, and the loop never ends. From 2 upward the first result
	   // already passes, since letters alternate between disjoint sets.
	   do {
	   		result = baueKennwort(laenge);
	   } while( !isKennwortValid(result, laenge).isEmpty());
	   return result;
	}


	/**
	 * Prüft, ob das übergebene Passwort kürzer als die Mindestlänge ist.
	 *
	 * @param kennwort Das zu prüfende Kennwort
	 * @param minLaenge die Mindestlänge des Kennworts
	 */
	public boolean isKennwortZuKurz( String kennwort, int minLaenge ){
		return (kennwort.length() < minLaenge);
	}

	
	/**
	 * Prüft, ob dem übergebenen Passwort Ziffern oder lesbare Zeichen fehlen.
	 *
	 * @param kennwort Das zu prüfende Kennwort
	 */
	public boolean isKennwortZuEinfach( String kennwort ){
		int writeableChar = 0;
		int number = 0;

		// A password needs at least one digit and at least one letter A-Z/a-z or listed special
		// character. Umlauts count as neither.
		for (int i = 0; i < kennwort.length(); i++) {
			if (isNumber(kennwort.charAt(i))) {
				number++;
			}
			if ( isGermanReadable(kennwort.charAt(i)) ) {
				writeableChar++;
			}
		}
		return (writeableChar == 0 || number == 0);
	}


	/**
	 * Prüft, ob im übergebenen Passwort ein Zeichen direkt wiederholt wird.
	 *
	 * @param kennwort Das zu prüfende Kennwort
	 */
	public boolean isKennwortMitWdh( String kennwort ){
		// Only adjacent equal characters count: abab passes, abba fails. Comparison is
		// case-sensitive.
		for (int i = 0; i < kennwort.length() - 1; i++) {
			if (kennwort.charAt(i) == kennwort.charAt(i + 1)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * Erstellt das Passwort
	 *
	 * @param laenge das neu zu bauende Kennwort wird in dieser Länge geneirert

	 */
	private String baueKennwort( int laenge ) {
		String result = "";
        // Odd positions take a consonant and even positions a vowel, then one digit closes it. For
        // example, laenge 6 gives consonant, vowel, consonant, vowel, consonant, digit.
        for (int i = 1; i < laenge; i++ ) {
			if ((i % 2) == 1) {
 				result += waehleZeichen(KONSONANTEN);
   			} else {
  				result += waehleZeichen(VOKALEN);
			}
        }
		result += waehleZeichen(NUMMERN); 
		return result;
    }

	/**
	 * Wählt ein Zeichen über einen Random-Operator 	
	 */
	private String waehleZeichen( String menge ) {
	  	// nextInt returns 0 to length-1, so every character of menge can be chosen.
	  	return String.valueOf(menge.charAt((int) (random.nextInt(menge.length() ))));
	}

	/**
	 * Gibt an ob es sich um eine Zahl handelt
	 *
	 */
	private boolean isNumber( char c ) {
		return NUMMERN.indexOf(c) >=0 ? true : false;
	}
	
	
	/**
	 * Gibt an ob das Zeichen eine standard maessige deutsche Belegung haben
	 * @param c
	 * @return
	 */
	private boolean isGermanReadable( char c ) {
		boolean isReadable = false;
		isReadable = SONDERZEICHEN.indexOf(c) >=0;
		isReadable = isReadable || (c >= 'a' && c <= 'z');
		isReadable = isReadable || (c >= 'A' && c <= 'Z');
		return isReadable;
	}

}
