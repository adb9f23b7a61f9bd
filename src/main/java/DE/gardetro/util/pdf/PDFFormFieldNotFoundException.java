package DE.gardetro.util.pdf;

/**
 * <p>Title: PDFFormFieldNotFoundException</p>
 *
 * <p>Description: Exception, wenn in der pdf-Vorlagendatei ein bestimmtes Formularfeld
 * nicht gefunden wird. Gedacht als Hilfsklasse für PDFParser.</p>
 *
 * 
 */
public class PDFFormFieldNotFoundException extends Exception{
    /**
     * Checked exception, so callers of PDFParser must handle a missing field or a PDF without a
     * form explicitly.
     */
    public static final String RCS_REVISION = "$Revision: 400683 $";

    /**
     *
     * Konstruktor
     *
     * @param errorText   Die Fehlermeldung, die den Übeltäter nennt
     *
     */
    public PDFFormFieldNotFoundException(String errorText) {
        super(errorText);
    }
}
