package DE.gardetro.util.pdf;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import de.jwam.lang.contract.Contract;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFManipulatorDruckstrasseBW implements IPDFManipulatorDruckstrasse {
	
    /** 
     * 
     * Manipuliert eine PDF-Datei, die sich im übergebenen {@link InputStream pdfIn} befindet und schreibt das Ergebnis 
     * in die {@link OutputStream}.
     * Auf die Datei wird folgende Änderungen vorgenommen:
     * - Text für die Druckstraße des DE, wenn der Steuersatz nicht null ist
     * - Drehung von Querformatseiten
     * 
     * @param steuersatzDruckstrasse  Text des Steuersatzes für die Druckstraße.
     *                                Darf null sein. 
     * @param pdfIn der {@link InputStream} mit der PDF-Datei, die modifiziert werden soll
     * @param pdfOut der {@link OutputStream}, in den das öder verarbeitete PDF-Dokument geschrieben wird
     */
    @Override
    public void apply(String steuersatzDruckstrasse, InputStream pdfIn, OutputStream pdfOut)  {
    	try {
        final PdfReader reader = new PdfReader(pdfIn);
        final PdfStamper stamper = new PdfStamper(reader, pdfOut);
        for (int pageNo = 1; pageNo <= reader.getNumberOfPages(); pageNo++) {
            Rectangle rect = reader.getPageSizeWithRotation(pageNo);
            // Landscape pages, wider than tall as shown, are turned by 270 more; portrait and
            // square pages stay as they are.
            if ( rect.width() > rect.height() ) {
            	reader.getPageN( pageNo ).put(PdfName.ROTATE, new PdfNumber( (reader.getPageRotation(pageNo) + 270) % 360));
            }
        	
            // Text für einseitigen Druck nur auf den ungeraden Seiten ausgeben
			if ((steuersatzDruckstrasse != null) && (pageNo % 2 == 1)) { 
				// Over content is drawn on top of the existing page content.
				PdfContentByte cb = stamper.getOverContent(pageNo);
	            // Helvetica is one of the standard PDF fonts, so it is not embedded.
	            BaseFont bf = BaseFont.createFont("Helvetica", BaseFont.WINANSI,
	            							  BaseFont.NOT_EMBEDDED);
	            cb.beginText();
	            // Font size, colour and position are read from the configuration again for every
	            // stamped page.
	            cb.setFontAndSize(bf, getFontSize());
	            cb.setColorFill(getColor());
	            // Coordinates are PDF units from the bottom-left corner; the defaults 15/830 put
	            // the text near the top left of an A4 page, which is 842 units tall.
	            cb.showTextAligned(PdfContentByte.ALIGN_LEFT, steuersatzDruckstrasse,
	                		getPositionX(), getPositionY(), 0);
	            cb.endText();
	        }
        }

        // Only closing the stamper writes the result to pdfOut; without it the output stays
        // incomplete.
        stamper.close();

    	} catch (IOException | DocumentException e) {
			throw new RuntimeException(e);
		}
    }

	/**
	 * @param colorString drei Farbanteile (rot, grün, blau), durch Komma getrennt
	 * @return die entsprechende Farbe
	 */
	Color convertRGBStringToColor(String colorString) {
		// Example: "0, 0, 255" gives blue; a part outside 0..255 makes Color throw
		// IllegalArgumentException.
		String[] teile = colorString.split(",");
		Contract.check(teile.length == 3, "colorString besteht aus 3 Zahlen, durch Komma getrennt");
		int r = Integer.parseInt(teile[0].trim());
		int g = Integer.parseInt(teile[1].trim());
		int b = Integer.parseInt(teile[2].trim());
		return new Color(r, g, b);
	}
	/**
	 * A missing key falls back to the default, but a present non-integer value throws instead of
	 * falling back.
	 */
	private int getPositionX(){
		if(konfig.hasParam("SteuersatzDruckstrasse.Position.x")){
			try{
				return Integer.parseInt(konfig.getParam("SteuersatzDruckstrasse.Position.x"));
			}catch(NumberFormatException ex){
				throw new RuntimeException("Ungültige Angabe für SteuersatzDruckstrasse.Position.x in bescheide.properties", ex);
			}
		} else{
			return DEFAULT_POSITION_X;
		}
	}

	private int getPositionY(){
		if(konfig.hasParam("SteuersatzDruckstrasse.Position.y")){
			try{
				return Integer.parseInt(konfig.getParam("SteuersatzDruckstrasse.Position.y"));
			}catch(NumberFormatException ex){
				throw new RuntimeException("Ungültige Angabe für SteuersatzDruckstrasse.Position.y in bescheide.properties", ex);
			}
		} else{
			return DEFAULT_POSITION_Y;
		}
	}

	private int getFontSize(){
		if(konfig.hasParam("SteuersatzDruckstrasse.FontSize")){
			try{
				return Integer.parseInt(konfig.getParam("SteuersatzDruckstrasse.FontSize"));
			}catch(NumberFormatException ex){
				throw new RuntimeException("Ungültige Angabe für SteuersatzDruckstrasse.FontSize in bescheide.properties", ex);
			}
		} else{
			return DEFAULT_FONTSIZE;
		}
	}

	private Color getColor(){
		if(konfig.hasParam("SteuersatzDruckstrasse.Color")){
			try{
				return convertRGBStringToColor(konfig.getParam("SteuersatzDruckstrasse.Color"));
			}catch(Exception ex){
				throw new RuntimeException("Ungültige Angabe für SteuersatzDruckstrasse.Color in bescheide.properties", ex);
			}
		} else{
			return DEFAULT_COLOR;
		}
	}
	
	/**
	 * Read once per instance from config.bescheide, which the error messages call
	 * bescheide.properties.
	 */
	private final Konfig konfig = KonfigFactory.getKonfig("config.bescheide");
	
	private static final int DEFAULT_POSITION_X = 15;
	private static final int DEFAULT_POSITION_Y = 830;
	private static final int DEFAULT_FONTSIZE = 9;
	private static final Color DEFAULT_COLOR = Color.BLUE;

	
	public static final String RCS_REVISION = "$Revision: 472556 $";
}
