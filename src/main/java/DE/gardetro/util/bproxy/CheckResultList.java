package DE.gardetro.util.bproxy;

import DE.gardetro.util.meldung.ListeMeldung;
import DE.gardetro.util.meldung.Meldung;
import DE.gardetro.util.meldung.MeldungArt;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps insertion order; FEHLER and WARNUNG results may be mixed in one list.
 */
public class CheckResultList extends ArrayList<CheckResult> {

    public static final String RCS_REVISION = "$Revision: 200822 $";

    public CheckResultList() {
        super();
    }

    public CheckResultList(CheckResult checkResult){
        super();
        add(checkResult);
    }

	/** Liefert, ob ein Checkresult mit der Resultart FEHLER enthalten ist.
	 *
	 * @return : true, wenn ein Checkresult mit der Resultart FEHLER enthalten ist. Sonst false.
	 */
	public boolean enthaeltFehler() {
		// Stops at the first FEHLER; an empty list gives false.
		for (CheckResult result : this) {
			if (result.getResultArt() == CheckResult.FEHLER)
				return true;
		}
		return false;
	}

	/** Liefert, ob ein Checkresult mit der Resultart WARNUNG enthalten ist.
	 *
	 * @return : true, wenn ein Checkresult mit der Resultart WARNUNG enthalten ist. Sonst false.
	 */
	public boolean enthaeltWarnungen() {
		for (CheckResult result : this) {
			if (result.getResultArt() == CheckResult.WARNUNG)
				return true;
		}
		return false;
	}

	/**
	 * Fügt ein CheckResult vom Typ Warnung mit dem Methodennamen und dem Meldungstext hinzu.
	 *
	 * @param methodenName Name der Methode
	 * @param meldungsText Der Meldungstext
	 */
	@Deprecated
	public final void add(String methodenName, String meldungsText) {
		// Adds a WARNUNG through the two-argument CheckResult constructor.
		add(new CheckResult(methodenName, meldungsText));
	}

	/**
	 * Mit dieser Methode kann man unabhängig von der Auswertung der Check-Methoden Meldungen anhängen.
	 */
	@Deprecated
	public final void addMeldung(String meldungsText) {
		// Adds a WARNUNG with an empty method name.
		add("", meldungsText);
	}


	public final void addWarnung(String methodenName, String warnung){
		add(new CheckResult(methodenName, warnung, CheckResult.WARNUNG));
	}

	public final void addFehler(String methodenName, String fehler){
		add(new CheckResult(methodenName, fehler, CheckResult.FEHLER));
	}

	/**
	 * Texts in list order; null texts are kept as null entries.
	 */
	public List<String> getMeldungenAsList(){
		List<String> rc = new ArrayList<String>();
		for(CheckResult element : this){
			  rc.add(element.getMeldungsText());
		  }
		return rc;
	}

	/**
	 * Zeigt die Meldungen der CheckResults in einer Liste in einem Warnungsdialog an.
	 *
	 * @param titel
	 */
	@Deprecated
	public void showMeldungenAsWarning(String titel) {
		MeldungProzessorNG.showMeldungenAlsWarnung(titel, this, null);
	}

	/**
	 * Zeigt die Meldungen der CheckResults in einer Liste in einem Fehlerdialog an.
	 *
	 * @param titel
	 */
	@Deprecated
	public void showMeldungenAsError(String titel) {
		MeldungProzessorNG.showMeldungenAlsFehler(titel, this, null);
	}

	/**
	 * Zeigt die Meldungen der CheckResults in einer Liste in einem Fehlerdialog an.
	 *
	 * Entspricht der Methode showMeldungenAsError(String), aber mit einer parentComponent.
	 *
	 * @param titel
	 */
	@Deprecated
	public void showMeldungenAsError(String titel, Component parentComponent) {
		// Unlike the other show methods this one hands over only the message texts, not the
		// CheckResults themselves.
		final Meldung meldung = new ListeMeldung(titel, MeldungArt.FEHLER, getMeldungenAsList());

		MeldungProzessorNG.verarbeiteMeldung(meldung, null, parentComponent);
	}

	/**
	 * Zeigt die Meldungen der CheckResults in einer Liste in einem Infodialog an.
	 *
	 * @param titel
	 */
	@Deprecated
	public void showMeldungenAsInfo(String titel) {
		MeldungProzessorNG.showMeldungenAlsInfo(titel, this, null);
	}

	/**
	 * Zeigt die Meldungen der CheckResults in einer Liste in einem Dialog an.
	 *
	 * @param titel
	 */
	@Deprecated
	public void showMeldungen(String titel) {
		MeldungProzessorNG.showMeldungen(titel, this, null);
	}

	public String toString() {
    	// Joins all texts regardless of type, separated by "; ".
    	return toString("; ");
    }

	public String toString(String separator) {
		StringBuffer buffer = new StringBuffer();

		// Separator only between entries: texts "a", "b", "c" give "a; b; c", an empty list gives
		// "".
		for(Iterator<CheckResult> iterator = this.iterator() ; iterator.hasNext() ;){
			CheckResult result = iterator.next();
			buffer.append(result.getMeldungsText());
			if(iterator.hasNext())
				buffer.append(separator);
		}
		return buffer.toString();
	}

	/**
	 * Konkateniert alle CheckResult der angegebenen Art
	 * @param resultArt Der Typ der CheckResult, die ausgewertet werden
	 */
	public String toString(int resultArt) {
		return toString("; ", resultArt);
	}

	/**
	 * Konkateniert alle CheckResult der angegebenen Art
	 * @param separator Ein Trennzeichen
	 * @param resultArt Der Typ der CheckResult, die ausgewertet werden
	 */
	public String toString(String separator, int resultArt){
		StringBuffer buffer = new StringBuffer();
		boolean erstes = true;

		for(Iterator<CheckResult> iterator = this.iterator() ; iterator.hasNext() ;){
			CheckResult result = iterator.next();
			// Only results of the given type count: FEHLER "a", WARNUNG "b", FEHLER "c" filtered
			// by FEHLER give "a; c".
			if(!(result.getResultArt() == resultArt))
				continue;
			// Trennzeichen nur zwischen ausgewerteten Meldungen
			if(!erstes)
				buffer.append(separator);
			buffer.append(result.getMeldungsText());
			erstes = false;
		}
		return buffer.toString();
	}




}
