package DE.gardetro.util.pdf;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BadPdfFormatException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Merges several PDFs into one output. The output document is created on the first append and
 * takes the size of that PDF's first page; close must be called to finish the file.
 */
public class PDFMerger implements AutoCloseable {

	private OutputStream out;
	private Document document;
	private PdfCopy writer;
	private byte[] emptyPdfPage;

	/**
	 * Instantiates a new PDF merger.
	 *
	 * @param outputFile the name of the output file
	 * @throws IOException if the output file cannot be opened for writing
	 */
	public PDFMerger(String outputFile) throws IOException {
		out = new FileOutputStream(outputFile);
		// close later closes this buffer and the file stream beneath it.
		out = new BufferedOutputStream(out);
	}

	/**
	 * Instantiates a new PDF merger.
	 *
	 * @param outputFile the file object representing the output file
	 * @throws IOException if the output file cannot be opened for writing
	 */
	public PDFMerger(File outputFile) throws IOException {
		out = new FileOutputStream(outputFile);
		out = new BufferedOutputStream(out);
	}

	/**
	 * Instantiates a new PDF merger.
	 *
	 * @param outputStream the output stream to write the merged pdf file
	 */
	public PDFMerger(OutputStream outputStream) {
		// The supplied stream is closed by close().
		out = outputStream;
	}

	public static void main(String[] args) throws Exception {
		try (PDFMerger merger = new PDFMerger("d:/working/file1.pdf")) {
			merger.append("d:/working/file2.pdf");
		}
	}

	/**
	 * Applies to every PDF appended after it is set, not to those already appended.
	 */
	public void setForceEvenPageCount(final boolean forceEvenPageCount) {
		this.forceEvenPageCount = forceEvenPageCount;		
	}

	public boolean isForceEvenPageCount() {
		return forceEvenPageCount;
	}

	/**
	 * Append the whole content of the supplied pdf file.
	 *
	 * @param pdfFile the file object referencing the pdf file which should be merged to the output file.
	 * @throws PdfException the pdf exception
	 * @throws DocumentException the document exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void append(File pdfFile) throws PdfException, DocumentException, IOException {
		append(pdfFile.getAbsolutePath());
	}

	/**
	 * Append the whole content of the supplied pdf file.
	 *
	 * @param pdfArray the array representing the pdf content to be merged with the output file.
	 * @throws PdfException the pdf exception
	 * @throws DocumentException the document exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws IllegalArgumentException if the PDF array is illegal
	 * @throws NullPointerException if the PDF array is null
	 */
	public void append(byte[] pdfArray) throws PdfException, DocumentException, IOException {
		if (pdfArray == null) {
			throw new NullPointerException("PDF array must not be null");
		} 
		
		if (pdfArray.length == 0) {
			throw new IllegalArgumentException("Illegal PDF array");
		}
		
		append(new PdfReader(pdfArray));
	}
	
	/**
	 * Append the whole content of the supplied pdf file.
	 *
	 * @param pdfFile name of file representing the pdf content to be merged with the output file.
	 * @throws PdfException the pdf exception
	 * @throws DocumentException the document exception
	 * @throws IOException if pdf file doesn't exits
	 * @throws IllegalArgumentException if pdf file is empty
	 * @throws NullPointerException if pdf file is null
	 */
	public void append(String pdfFile) throws PdfException, DocumentException, IOException {
		if (pdfFile == null) {
			throw new NullPointerException("PDF file must not be null");
		}
		File pdfFileObj = new File(pdfFile);
		if(!pdfFileObj.exists()) { 
			throw new IOException("PDF file '" + pdfFile + "' doesn't exists");
		}
		// Empty files are rejected before PdfReader sees them.
		if(pdfFileObj.length() == 0) {
			throw new IllegalArgumentException("PDF file '" + pdfFile + "' is empty");
		}
		append(new PdfReader(pdfFile));		
	}

	/**
	 * This method must be invoked after all pdf files are merged.
	 * 
	 * @throws IOException 
	 */
	@Override
	public void close() throws IOException {
		// If nothing was appended, no document exists and only the stream is closed, which leaves
		// the output empty.
		if (document != null) {
			document.close();
		}
		out.close();
	}

	/**
	 * @return Whether anything has been written to the output
	 */
	public boolean hasWrittenAnything(){
		return document != null;
	}
	
	private void append(PdfReader reader) throws BadPdfFormatException, IOException, DocumentException {
		// Named destinations are resolved so links still point to the right pages after copying.
		reader.consolidateNamedDestinations();
		// Only the first appended PDF decides the page size of the merged document.
		if (document == null) {
			document = new Document(reader.getPageSizeWithRotation(1));
			writer = new PdfCopy(document, out);
			document.open();
		}
		int n = reader.getNumberOfPages();
		// Imported page numbers are 1-based; ++i passes 1..n.
		for (int i = 0; i < n; ) {
			writer.addPage(writer.getImportedPage(reader, ++i));
		}
		// Form fields are copied only when the source PDF has an AcroForm.
		if (reader.getAcroForm() != null) {
			writer.copyAcroForm(reader);
		}
		
		// bei ungerader Seitenzahl eine leere Seite anhängen
		if (forceEvenPageCount && n % 2 == 1) {
			// Example: a 3-page PDF gets a blank fourth page, so the next appended PDF starts on
			// an odd page.
			writer.addPage(writer.getImportedPage(new PdfReader(getEmptyPDFPage()), 1));
		}
	}
	
	private byte[] getEmptyPDFPage() {
		// Built once and reused for every padding page, in the merged document's page size.
		if (emptyPdfPage == null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);

			try {
				Document emptyDoc = new Document(document.getPageSize());
				PdfWriter.getInstance(emptyDoc, baos);
				emptyDoc.open();
				// The page needs some content before closing emptyDoc writes it.
				emptyDoc.add(new Chunk(" "));
				emptyDoc.close();
				emptyPdfPage = baos.toByteArray();
			} catch (Exception ex) {
				ex.printStackTrace();
				throw new RuntimeException();
			}
		}
		return emptyPdfPage;
	}

	public static final String RCS_REVISION = "$Revision: 495209 $";
	
	
	private boolean forceEvenPageCount = false;
}
