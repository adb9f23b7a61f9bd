/*
 * Stamps each text added through addWatermark onto page 1 of a PDF read from one stream and
 * written to another, using an iText stamper. Watermarks accumulate in a list and are all drawn in
 * apply, in insertion order; any failure there is rethrown as DegRTException.
 */
package DE.gardetro.util.pdf;

import DE.gardetro.util.degexception.DegRTException;

import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfTemplate;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class PDFStyler {
	public void addWatermark(String watermark) {
		Watermark wm=new Watermark();
		wm.text=watermark;
		watermarks.add(wm);
	}
	public void apply(InputStream pdfIn, OutputStream pdfOut) {
		try{
			PdfReader reader=new PdfReader(pdfIn);
			PdfStamper stamp=new PdfStamper(reader,pdfOut);
			stamp.getUnderContent(1); 
			PdfContentByte over=stamp.getOverContent(1);
			for(Watermark w : watermarks) {
				// Each watermark text is drawn into its own 700 by 300 unit template in 90-point
				// Helvetica, starting at the template origin.
				PdfTemplate watermark=over.createTemplate(700,300);
				BaseFont bf=BaseFont.createFont(BaseFont.HELVETICA,BaseFont.CP1252,BaseFont.EMBEDDED);
				watermark.beginText();
				watermark.setFontAndSize(bf,90);
				watermark.setTextMatrix(0,0);
				watermark.showText(w.text);
				watermark.endText();
				
				Image wm = Image.getInstance(watermark);
				wm.setAbsolutePosition(-50,200);
				// The value is in radians, so Math.PI/3 tilts the text by 60 degrees.
				wm.setRotation((float)Math.PI/3);
				PdfGState gs1=new PdfGState();
				// An opacity of 0.4 lets the page content show through the stamped text.
				gs1.setFillOpacity(0.4f);
				over.setGState(gs1);
				over.addImage(wm);
			}	
			// Closing the stamper writes the result to pdfOut.
			stamp.close();
		}catch(Exception ex) {
			throw new DegRTException(ex);
		}
	}
	
	private List<Watermark> watermarks=new LinkedList<Watermark>();
	
	private class Watermark {
		private String text;
	}
}
