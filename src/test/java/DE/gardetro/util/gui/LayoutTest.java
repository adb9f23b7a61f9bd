/*
 * Exercises small Swing helpers: a CheckBoxGroup that keeps the selected count within bounds,
 * GridBagAdder, CenterLayoutManager with GUIHelper's screen centring, and the KeyIntfc formatters.
 */
package DE.gardetro.util.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import DE.gardetro.util.KeyIntfc;

import org.junit.jupiter.api.Test;

class LayoutTest {

    @Test
    void checkBoxGroupHaeltMinimumUndMaximum() {
        // The bounds are 1 and 2. Since a and b start selected, clicking c would make three and is
        // undone; after b is cleared, clicking a would leave none and is undone too.
        CheckBoxGroup gruppe = new CheckBoxGroup(1, 2);
        JCheckBox a = new JCheckBox("a", true), b = new JCheckBox("b", true), c = new JCheckBox("c");
        gruppe.add(a);
        gruppe.add(b);
        gruppe.add(c);
        c.doClick();
        assertFalse(c.isSelected());
        b.doClick();
        a.doClick();
        assertTrue(a.isSelected());
        assertEquals(1, gruppe.countSelected());
    }

    @Test
    void gridBagAdderUebernimmtKeineAltenAbstaende() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel mit = new JLabel("mit"), ohne = new JLabel("ohne");
        GridBagAdder.add(panel, mit, 0, 0, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, new Insets(5, 6, 7, 8));
        // This call passes no insets, and the zero insets in the result show that the earlier
        // call's insets are not carried over.
        GridBagAdder.add(panel, ohne, 0, 1, 2, 1, 1, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST);
        GridBagLayout layout = (GridBagLayout) panel.getLayout();
        assertEquals(new Insets(5, 6, 7, 8), layout.getConstraints(mit).insets);
        GridBagConstraints c = layout.getConstraints(ohne);
        assertEquals(new Insets(0, 0, 0, 0), c.insets);
        assertEquals(2, c.gridwidth);
        assertEquals(GridBagConstraints.EAST, c.anchor);
    }

    @Test
    void centerLayoutUndGuiHelperZentrieren() {
        Container c = new Container();
        c.setLayout(new CenterLayoutManager());
        JButton knopf = new JButton("x");
        knopf.setMaximumSize(new Dimension(40, 20));
        c.add(knopf);
        c.setSize(100, 60);
        c.doLayout();
        // The button keeps its maximum size and is centred: (100 - 40) / 2 = 30 and (60 - 20) / 2
        // = 20.
        assertEquals(new java.awt.Rectangle(30, 20, 40, 20), knopf.getBounds());
        c.add(new JButton("y"));
        // A second component makes the layout throw.
        assertThrows(RuntimeException.class, c::doLayout);

        Dimension schirm = Toolkit.getDefaultToolkit().getScreenSize();
        assertEquals(new Point((schirm.width - 200) / 2, (schirm.height - 100) / 2), GUIHelper.getCenteredPositionFor(200, 100));
        // A width one pixel wider than the screen gives x = 0.
        assertEquals(0, GUIHelper.getCenteredPositionFor(schirm.width + 1, 100).x);
    }

    @Test
    void formatierer() {
        // Number 7 and name Foo give "7 - Foo" with the default separator.
        KeyIntfc k = new KeyIntfc() {
            public Long getNummer() { return 7L; }
            public Long getId() { return 1L; }
            public String getName() { return "Foo"; }
        };
        assertEquals("7 - Foo", new KeyIntfc2NrUndNameFormatter().format(k));
        assertEquals("7", new KeyIntfc2NrFormatter().format(k));
        assertEquals("Foo", new BenanntesObject2NameFormatter().format(k));
        // null formats as "null", and a plain string that isn't a KeyIntfc comes back unchanged.
        assertEquals("null", new KeyIntfc2NrUndNameFormatter("/").format(null));
        assertEquals("x", new KeyIntfc2NrFormatter().format("x"));
    }
}
