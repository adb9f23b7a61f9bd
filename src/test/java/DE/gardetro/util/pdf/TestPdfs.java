package DE.gardetro.util.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes the PDFs the tests of this package work on, with iText.
 */
final class TestPdfs {

    /** A4 landscape as a wide media box, without a page rotation. */
    static final Rectangle LANDSCAPE = new Rectangle(PageSize.A4.getHeight(), PageSize.A4.getWidth());

    private TestPdfs() {
    }

    /**
     * A4 pages with "Seite n" on each; the pages whose index (from 1) is in landscapePages are
     * landscape. A field name given adds one text form field with that value.
     */
    static File create(File file, int pages, String fieldName, String fieldValue, int... landscapePages) throws Exception {
        Document document = new Document(size(1, landscapePages));
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int page = 1; page <= pages; page++) {
            if (page > 1) {
                document.setPageSize(size(page, landscapePages));
                document.newPage();
            }
            document.add(new Paragraph("Seite " + page));
        }
        if (fieldName != null) {
            TextField field = new TextField(writer, new Rectangle(100, 600, 300, 620), fieldName);
            field.setText(fieldValue);
            writer.addAnnotation(field.getTextField());
        }
        document.close();
        return file;
    }

    /**
     * One portrait page, then one landscape page filled black edge to edge.
     */
    static File portraitAndBlackLandscape(File file) throws Exception {
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Seite 1"));
        document.setPageSize(LANDSCAPE);
        document.newPage();
        PdfContentByte cb = writer.getDirectContent();
        cb.rectangle(0, 0, PageSize.A4.getHeight(), PageSize.A4.getWidth());
        cb.fill();
        document.close();
        return file;
    }

    private static Rectangle size(int page, int[] landscapePages) {
        for (int p : landscapePages) {
            if (p == page) {
                return LANDSCAPE;
            }
        }
        return PageSize.A4;
    }
}
