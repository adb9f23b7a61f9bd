/*
 * Factory variant whose clients are PDFPrinterClientExternesProgramm instances, a new one per
 * call.
 */
package DE.gardetro.util.pdf;

public class FactoryMitExternemPDFPrinterClient extends Factory {

    @Override
    public PDFPrinterClient getPDFPrinterClient() {
      return new PDFPrinterClientExternesProgramm();
    }

    public static final String RCS_REVISION = "$Revision: 428299 $";
}
