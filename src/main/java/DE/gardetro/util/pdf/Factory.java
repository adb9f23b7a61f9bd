/*
 * Supplies PDFPrinterClient objects through one lazily created instance whose class FactoryFinder
 * picks, so a subclass can return a differently configured client.
 */
package DE.gardetro.util.pdf;

import DE.gardetro.util.FactoryFinder;

public class Factory {
    public static Factory getInstance() {
        if (instance == null) {
            instance = 
                (Factory)FactoryFinder.findFactory(Factory.class);
        }
        return instance;
    }
    
    /**
     * @return einen PDFPrinterClient
     * oder in abgeleiteten Klassen eine passend konfigurierte Unterklasse
     * von PDFPrinterClient
     */
    public PDFPrinterClient getPDFPrinterClient(){
      // Builds a new client on every call; nothing is cached here.
      return new PDFPrinterClient();
    }
    
    // ********************************************************************
    private static Factory instance = null;

    public static final String RCS_REVISION = "$Revision: 428299 $";
}
