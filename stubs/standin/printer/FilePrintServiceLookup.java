/*
 * Stand-in for a printer (a device): offers javax.print one print service, FilePrintService,
 * which writes what is printed to a PostScript file instead of paper. Registered through
 * META-INF/services/javax.print.PrintServiceLookup, so PrinterJob finds it as the default printer
 * where the machine has none.
 */
package standin.printer;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

public class FilePrintServiceLookup extends PrintServiceLookup {

    private static final PrintService SERVICE = new FilePrintService();

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        if (flavor != null && !SERVICE.isDocFlavorSupported(flavor)) {
            return new PrintService[0];
        }
        if (attributes != null && SERVICE.getUnsupportedAttributes(flavor, attributes) != null) {
            return new PrintService[0];
        }
        return new PrintService[] { SERVICE };
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] { SERVICE };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return SERVICE;
    }
}
