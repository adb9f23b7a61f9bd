/*
 * Checks that DegButton takes its text, mnemonic and tooltip from its config by key and marks
 * missing keys, and that ImageFactory loads, replaces or scales images.
 */
package DE.gardetro.util.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DegButtonTest {

    @Test
    void varianteAusDerKonfig() {
        DegButton b = new DegButton(DegButton.DELETE);
        assertEquals("L\u00f6schen", b.getText());
        assertEquals('L', b.getMnemonic());
        assertEquals("L\u00f6schen", b.getToolTipText());
        assertEquals(DegButton.DELETE, b.getActionCommand());
    }

    @Test
    void fehlenderSchluesselWirdSichtbar() {
        DegButton b = new DegButton("Unbekannt");
        // A missing key shows as "!key.Text!" and "!key.ToolTip!". In both tests the mnemonic
        // matches the first character of the text, here '!'.
        assertEquals("!Unbekannt.Text!", b.getText());
        assertEquals('!', b.getMnemonic());
        assertEquals("!Unbekannt.ToolTip!", b.getToolTipText());
    }

    @Test
    void imageFactoryLaedtBildOderZeichntPlatzhalter() {
        Image geladen = ImageFactory.instance().image("DE/gardetro/util/meldung/DEGIcon.png");
        assertNotNull(geladen);
        // A found file is not a BufferedImage, whereas the placeholder for a missing path is one,
        // DEFAULT_WIDTH wide.
        assertFalse(geladen instanceof BufferedImage);

        assertNull(ImageFactory.instance().image("gibt/es/nicht.gif"));
        Image platzhalter = ImageFactory.instance().imageNotNull("gibt/es/nicht.gif");
        assertEquals(ImageFactory.DEFAULT_WIDTH, ((BufferedImage) platzhalter).getWidth());

        // With width 16 and height 8, the image comes back at exactly that size.
        Image klein = ImageFactory.instance().image(null, "DE/gardetro/util/meldung/DEGIcon.png", 16, 8);
        assertEquals(16, klein.getWidth(null));
        assertEquals(8, klein.getHeight(null));
    }
}
