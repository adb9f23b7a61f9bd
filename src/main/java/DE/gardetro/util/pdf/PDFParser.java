package DE.gardetro.util.pdf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;

/**
 * Keeps the loaded PDDocument open until close(); finalize also closes it if close was never
 * called.
 */
public class PDFParser {

	public PDFParser(String path) throws IOException {
		this.document = PDDocument.load(path);
	}

	public void close() throws IOException {
		closeInternal();
	}

	@Override
	protected void finalize() throws IOException {
		closeInternal();
	}
	
    
    /**
     * Diese Methode versucht in der PDF-Datei ein bestimmtes Formularfeld zu finden.
     * Wenn es ein PDF ohne Formularfelder ist oder das Formularfeld nicht gefunden werden sollte, wird eine {@link PDFFormFieldNotFoundException} geworfen.
     * 
     * @param formFieldName der Name des gesuchten Formularfeldes
     * @return den Wert des Formularfeldes
     * @throws IOException
     * @throws PDFFormFieldNotFoundException
     */
	public String getValueFromFormField(final String formFieldName) throws IOException, PDFFormFieldNotFoundException {
		// A PDF without a form has no AcroForm, which is reported as a missing field.
		PDAcroForm acroForm = getAcroForm();
		if(acroForm == null) {
			throw new PDFFormFieldNotFoundException("Die PDF-Datei enth\u00E4lt keine Formularfelder. Deshalb konnte das Formularfeld " + formFieldName + " nicht gefunden werden!");
		}
		
		// A null result means no field with this name exists.
		PDField field = acroForm.getField(formFieldName); 
		if(field == null) {
			throw new PDFFormFieldNotFoundException("Formularfeld " + formFieldName + " konnte nicht in der PDF-Datei gefunden werden!");			
		}
		
		return field.getValue();
	}
	
	/**
	 * Diese Methode liefert eine Liste aller in der PDF-Datei gefundener Formularfelder.
	 */
	public List<String> getAllFormFieldNames() throws IOException {
		PDAcroForm acroForm = getAcroForm();
		if (acroForm == null) {
			return Collections.emptyList(); // wens keine Felder gibt, keine Liste der Namen
		}
        
        List<String> formFieldNames = new ArrayList<String>();
		for (Object field : acroForm.getFields()) {
			// Collects only the fields returned by getFields, by partial name, not by fully
			// qualified name.
			formFieldNames.add(((PDField) field).getPartialName());
		}
		return formFieldNames;		
	}
    
    /**
     * Package-private to give classes in this package direct access to the form.
     */
    PDAcroForm getAcroForm() {
		PDDocumentCatalog catalog = document.getDocumentCatalog();
		return catalog.getAcroForm();
	}

	private void closeInternal() throws IOException {
    	document.close();
    }
	
	private final PDDocument document;
	
	public static final String RCS_REVISION = "$Revision: 471345 $";
}
