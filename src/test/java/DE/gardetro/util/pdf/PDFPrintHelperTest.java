/*
 * Uses PDFPrintHelper as the Printable of a print job. For a PDF with a portrait page and a black
 * landscape page, page index 1 is rendered onto a white image the size of the job's page format,
 * and the black area is measured. It must have been turned upright, scaled to fill the imageable
 * area in one direction, and kept inside that area, while index 2 returns NO_SUCH_PAGE. A PDF
 * encrypted with an owner password and no granted permissions must not be printable.
 */
package DE.gardetro.util.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PDFPrintHelperTest {

    @TempDir
    File dir;

    @Test
    void landscapePageIsRotatedAndScaledIntoPrintableArea() throws Exception {
        File pdf = TestPdfs.portraitAndBlackLandscape(new File(dir, "quer.pdf"));
        PDFPrintHelper helper = new PDFPrintHelper(pdf);
        assertTrue(helper.havePermissionToPrint());

        PageFormat format = new PageFormat();
        // Page count and page format are queried only after the job has been set up.
        assertTrue(helper.setupPrintJob(PrinterJob.getPrinterJob(), 1, true, false, false, format));
        assertEquals(2, helper.getNumberOfPages());
        assertTrue(helper.getPrintable(0) == helper);
        PageFormat used = helper.getPageFormat(1);

        // The image gets one pixel per point of the page format.
        BufferedImage paper = new BufferedImage((int) used.getWidth(), (int) used.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = paper.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, paper.getWidth(), paper.getHeight());
        assertEquals(Printable.PAGE_EXISTS, helper.print(g, used, 1));
        g.dispose();

        // bounding box of the black page on the paper
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < paper.getHeight(); y++) {
            for (int x = 0; x < paper.getWidth(); x++) {
                // Compares the packed RGB value, so a pixel counts as black when its red byte is
                // below 0x40; green and blue decide only when red is exactly 0x40.
                if ((paper.getRGB(x, y) & 0xFFFFFF) < 0x404040) {
                    minX = Math.min(minX, x); maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y); maxY = Math.max(maxY, y);
                }
            }
        }
        // The bounds are inclusive, hence the + 1.
        int width = maxX - minX + 1, height = maxY - minY + 1;
        // turned upright: taller than wide, in the ratio of the A4 sheet
        assertTrue(height > width, width + "x" + height);
        // An upright A4 page has a height-to-width ratio of 842 / 595 ≈ 1.415, allowed to deviate
        // by 0.05.
        assertEquals(842.0 / 595.0, (double) height / width, 0.05);
        // shrunk until it fits the imageable area in one direction, and kept inside it
        assertEquals(1.0, Math.max(width / used.getImageableWidth(), height / used.getImageableHeight()), 0.01);
        // One pixel of slack allows for rounding at the edges.
        assertTrue(minX >= used.getImageableX() - 1 && minY >= used.getImageableY() - 1);
        assertTrue(maxY <= used.getImageableY() + used.getImageableHeight() + 1);

        assertEquals(Printable.NO_SUCH_PAGE, helper.print(paper.createGraphics(), used, 2));
    }

    @Test
    void documentWithoutPrintPermissionIsNotPrintable() throws Exception {
        File pdf = new File(dir, "gesperrt.pdf");
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdf));
        // The null user password, the owner password and the permission value 0 grant no
        // permissions, including printing.
        writer.setEncryption(null, "eigner".getBytes(), 0, PdfWriter.STANDARD_ENCRYPTION_128);
        document.open();
        document.add(new Paragraph("gesperrt"));
        document.close();

        assertFalse(new PDFPrintHelper(pdf).havePermissionToPrint());
    }
}
