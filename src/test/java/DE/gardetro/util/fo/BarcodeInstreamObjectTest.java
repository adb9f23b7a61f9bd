/*
 * Builds a barcode4j instream-foreign-object with both BarcodeInstreamObject and
 * BarcodeInstreamObjectV2 and expects the same markup from each, once with defaults and once with
 * height and module width.
 */
package DE.gardetro.util.fo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BarcodeInstreamObjectTest {

    @Test
    void bothVersionsBuildTheSameBarcode4jElement() {
        String expected = "<fo:instream-foreign-object><bc:barcode xmlns:bc=\"http://barcode4j.krysalis.org/ns\""
                + " message=\"4711\" msg=\"4711\"><bc:code128><bc:height>1cm</bc:height></bc:code128></bc:barcode>"
                + "</fo:instream-foreign-object>";
        assertEquals(expected, new BarcodeInstreamObject(BarcodeInstreamObject.TYPE_CODE_128, "4711").toString());
        assertEquals(expected, new BarcodeInstreamObjectV2(BarcodeInstreamObjectV2.TYPE_CODE_128, "4711").toString());

        // The two classes take Measure types from two different libraries, and the comparison
        // shows they give the same output.
        String withWidth = new BarcodeInstreamObject("ean-13", new de.dd.util.Measure(de.dd.util.Measure.MM, 15),
                "400", new de.dd.util.Measure(de.dd.util.Measure.MM, 0.3)).toString();
        assertEquals(withWidth, new BarcodeInstreamObjectV2("ean-13", new de.northbit.util.Measure(de.northbit.util.Measure.MM, 15),
                "400", new de.northbit.util.Measure(de.northbit.util.Measure.MM, 0.3)).toString());
        // The millimetre measures come out in centimetres: 15 mm becomes 1.5cm and 0.3 mm becomes
        // 0.03cm.
        assertEquals(true, withWidth.contains("<bc:ean-13><bc:height>1.5cm</bc:height><bc:module-width>0.03cm</bc:module-width></bc:ean-13>"),
                withWidth);
    }
}
