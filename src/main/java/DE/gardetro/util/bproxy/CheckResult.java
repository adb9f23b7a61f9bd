package DE.gardetro.util.bproxy;

import java.io.Serializable;

/**
 * Equality and hashCode cover all five fields, and material and resultArt stay settable, so
 * changing them while the result sits in a hash-based collection loses it there.
 */
public class CheckResult
    implements Serializable
{
    // Attribute ===============================================================================================

    private String methodenName;
    private Object zusatzInfo;
    private String meldungsText;
    private String material;
    /**
     * Meant to hold FEHLER or WARNUNG, but any int is accepted unchecked.
     */
    private int resultArt;

	public static final int FEHLER = 1;
	public static final int WARNUNG = 2;


    public static final String RCS_REVISION = "$Revision: 500187 $";

    // Konstruktoren ===========================================================================================

    /**
     * Konstruktor für ein CheckResult mit Angabe des Methodennamens und des Meldungstextes.
     * Das CheckResult erhaelt automatisch den Typ Warnung.
     *
     * @param methodenName Der Name der Methode, bei deren Ausfuehrung sich das CheckResult ergeben haette
     * @param meldungsText Der Meldungstext
     */
    public CheckResult(String methodenName, String meldungsText) {
        // Without an explicit type the result counts as WARNUNG.
        this(methodenName, meldungsText, null, WARNUNG);
    }

	/**
	 * Konstruktor für ein CheckResult mit Angabe des Methodennamens und des Meldungstextes
	 * sowie des Typs des CheckResults.
	 *
	 * @param methodenName Der Name der Methode, bei deren Ausfuehrung sich das CheckResult ergeben haette
	 * @param meldungsText Der Meldungstext
	 * @param resultArt     Die Art des CheckResults, Bsp: CheckResult.FEHLER
	 */
	public CheckResult(String methodenName, String meldungsText, int resultArt){
		this(methodenName, meldungsText, null, resultArt);
	}

	/**
     * Konstruktor für ein CheckResult mit Angabe des Methodennamens, des Meldungstextes und der Zusatzinformation.
     * Das CheckResult erhaelt automatisch den Typ Warnung.
     *
     * @param methodenName Der Name der Methode, bei deren Ausfuehrung sich das CheckResult ergeben haette
     * @param meldungsText Der Meldungstext
     * @param zusatzInfo   Zusaetzliche Information zum CheckResult
     */
    public CheckResult(String methodenName, String meldungsText, Object zusatzInfo) {
        this(methodenName, meldungsText, zusatzInfo, WARNUNG);
    }

	/**
	 * Konstruktor für ein CheckResult mit Angabe des Methodennamens, des Meldungstextes, der Zusatzinformation
	 * und des Typs.
	 *
	 * @param methodenName Der Name der Methode, bei deren Ausfuehrung sich das CheckResult ergeben haette
	 * @param meldungsText Der Meldungstext
	 * @param zusatzInfo   Zusaetzliche Information zum CheckResult
	 * @param resultArt     Die Art des CheckResults, Bsp: CheckResult.FEHLER
	 */
	public CheckResult(String methodenName, String meldungsText, Object zusatzInfo, int resultArt) {
        setMethodenName(methodenName);
        setMeldungsText(meldungsText);
        setZusatzInfo(zusatzInfo);
        setResultArt(resultArt);
    }

    // Methoden ================================================================================================

	/** (Überschreibt equals aus java.lang.Object.)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@SuppressWarnings("SimplifiableIfStatement")
	public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        else if (obj instanceof CheckResult) {
            CheckResult that = (CheckResult) obj;
            // Null-safe comparison; a result matches only with the same material, text, method
            // name, extra info and type.
            return gleich(that.material, this.material)
            		&& gleich(that.meldungsText, this.meldungsText)
                    && gleich(that.methodenName, this.methodenName)
            		&& gleich(that.zusatzInfo, this.zusatzInfo)
            		&& that.resultArt == this.resultArt ;
        }
        else
            return false;
    }

    /**
     * Erzeugt einen String, der das gesamte CheckResult deckt.
     *
     * Wird beispielsweise der Identifier fuer hashCode verwendet.
     *
     * @return Die String-Repraesentation des CheckResults
     */
    @Override
	public String toString() {
        // Example: material unset, text "x", method "m", no extra info, WARNUNG gives
        // "null|x|m|null|2".
        return material + "|" + meldungsText + "|" + methodenName + "|" + zusatzInfo + "|" + resultArt;
    }

    /**
     * Erzeugt einen Hashcode aus der String-Repraesentation.
     *
     * @return Der generierte Hashcode
     */
    @Override
	public int hashCode() {
        // Derived from toString(), so equal results hash equally only if equal zusatzInfo values
        // also print equally.
        return toString().hashCode();
    }

    /**
     * Two nulls are equal; one null against a non-null value is not.
     */
    private boolean gleich(Object an, Object an1) {
        if ((an == null) && (an1 == null))
            return true;
        else if ((an != null) && (an1 != null))
            return an.equals(an1);
        else
            return false;
    }

    // getter / setter =========================================================================================

    /**
     * Methode zum Erfragen des Methodennamens in der CheckResult gehalten wird.
     *
     * @return Der Methodenname
     */
    public String getMethodenName() {
        return methodenName;
    }

    /**
     * Methode zum Setzen den Methodennamens.
     *
     * @param methodenName Der gewuenschte Methodennamen
     */
    private void setMethodenName(String methodenName) {
        this.methodenName = methodenName;
    }

    /**
     * Methode zum Erfragen der Zusatzinformation.
     *
     * @return Die Zusatzinformation
     */
    public Object getZusatzInfo() {
        return this.zusatzInfo;
    }

    /**
     * Methode zum Setzen der Zusatzinformation.
     *
     * @param zusatzInfo Die Zusatzinformation
     */
    private void setZusatzInfo(Object zusatzInfo) {
        this.zusatzInfo = zusatzInfo;
    }

    /**
     * Methode zum Erfragen des Textes der Meldung des CheckResult.
     *
     * @return Der Meldungstext
     */
    public String getMeldungsText() {
        return meldungsText;
    }

    /**
     * Methode zum Festlegen des Meldungstextes.
     *
     * @param meldungsText Der gewuenschte Meldungstext
     */
    private void setMeldungsText(String meldungsText) {
        this.meldungsText = meldungsText;
    }

	public String getMaterial() {
		return material;
	}

	/**
	 * No constructor sets material, so it stays null until set here.
	 */
	public void setMaterial(String material) {
		this.material = material;
	}

	/**
	 * Liefert die ResultArt als int FEHLER = 1, WARNUNG = 2
	 * @return Die Art des Checkresult
	 */
	public int getResultArt() {
		return resultArt;
	}

	/**
	 * Setzt die Art des Checkresult FEHLER = 1, WARNUNG = 2
	 * @param resultArt : Art des Checkresult Bsp.: CheckResult.FEHLER
	 */
	public void setResultArt(int resultArt) {
		this.resultArt = resultArt;
	}
}
