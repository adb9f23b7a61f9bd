/*
 * Tests how the finders choose by the system property DE.gardetro.util.variante. Without it,
 * KonfigFinder returns the plain configuration and both factories are the defaults. With variante
 * TEST, the variant's configuration and factory are used, with the plain file where the variant
 * has none.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import DE.gardetro.util.pdf.FactoryMitExternemPDFPrinterClient;
import DE.gardetro.util.pdf.PDFPrinterClient;

import org.junit.jupiter.api.Test;

class FinderTest {

    @Test
    void ohneVarianteDieStandardKonfigUndFactory() {
        assertNull(Finder.getVariante());
        // The dotted name becomes a resource path with "/" as separator.
        assertEquals("config/KundenParameter", KonfigFinder.getVariantKonfigName("config.KundenParameter"));
        assertEquals("0", KonfigFinder.getVariantKonfigFor("config.KundenParameter").getParam("Land.Nummer"));
        assertNotNull(Factory.getInstance().newOMREncoder());
        assertSame(PDFPrinterClient.class,
                DE.gardetro.util.pdf.Factory.getInstance().getPDFPrinterClient().getClass());
    }

    @Test
    void mitVarianteDieKonfigUndFactoryDerVariante() {
        // Cleared in finally, so the other test runs without a variant.
        System.setProperty("DE.gardetro.util.variante", "TEST");
        try {
            assertEquals("7", KonfigFinder.getVariantKonfigFor("config.KundenParameter").getParam("Land.Nummer"));
            // no variant file: the plain one
            assertEquals("dezentral", KonfigFinder.getVariantKonfigFor("deg").getParam("System.Organisation"));
            // With the variant set, FactoryFinder returns the variant's subclass of the pdf
            // Factory instead of the default.
            assertSame(FactoryMitExternemPDFPrinterClient.class,
                    FactoryFinder.findFactory(DE.gardetro.util.pdf.Factory.class).getClass());
        } finally {
            System.clearProperty("DE.gardetro.util.variante");
        }
    }
}
