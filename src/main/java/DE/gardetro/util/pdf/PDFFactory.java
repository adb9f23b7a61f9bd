package DE.gardetro.util.pdf;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.degexception.DegRTException;

public class PDFFactory {
    public static final String RCS_REVISION = "$Revision: 391174 $";
    
    public static PDFPrinter newServerPrinter() {
    	return (PDFPrinter) newInstanceByKey("Printer.Server");
    }

    public static PDFPrinter newClientPrinter() {
    	return  Factory.getInstance().getPDFPrinterClient();
    }

    /**
     * Servers get the printer class configured under Printer.Server; clients get the one from
     * Factory.
     */
    public static PDFPrinter getPrinter() {
        if (DegProperties.getInstance().isServer()) {
            return newServerPrinter();
        } else {
        	return newClientPrinter();
        }
    }
    
    /**
     * PDFViewer has no no-argument constructor, so the configured viewer class is built with the
     * document and the title.
     */
    public static PDFViewer getViewer(PDFDokument dok, String titel) {
    	try {
    		return (PDFViewer) Class.forName(KonfigFactory.getKonfig("DE.gardetro.util.pdf.PDF").getParam("Viewer"))
    				.getConstructor(PDFDokument.class, String.class).newInstance(dok, titel);
    	} catch (Exception ex) {
    		throw new DegRTException(ex);
    	}
    }
    
    /**
     * Class names are read from the configuration DE.gardetro.util.pdf.PDF, and every call
     * creates a new instance.
     */
    private static final Object newInstanceByKey(String propertyKey) {
    	return newInstanceByClassName(
    			KonfigFactory.
    				getKonfig("DE.gardetro.util.pdf.PDF").
    					getParam(propertyKey));
    }
    
    private static final Object newInstanceByClassName(String className) {
    	try {
    		// The class needs a public no-argument constructor; any failure, including a missing
    		// class, is wrapped in DegRTException.
    		return Class.forName(className).newInstance();
    	} catch (Exception ex) {
    		throw new DegRTException(ex);
    	}
    }
}
