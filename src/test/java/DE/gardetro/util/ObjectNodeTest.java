/*
 * Checks ObjectNode as a tree node holding a user object. Adding a child sets its parent, and
 * isUserObject tests the class of the held object. Adding a plain DefaultMutableTreeNode is
 * refused with IllegalArgumentException.
 */
package DE.gardetro.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ObjectNodeTest {

    @Test
    void baumAusObjektknoten() {
        ObjectNode wurzel = new ObjectNode("Wurzel");
        ObjectNode kind = new ObjectNode(Integer.valueOf(7));
        wurzel.add(kind);
        assertSame(wurzel, kind.getParent());
        assertTrue(kind.isUserObject(Integer.class));
        assertFalse(wurzel.isUserObject(Integer.class));
        assertThrows(IllegalArgumentException.class, () -> wurzel.add(new DefaultMutableTreeNode()));
    }
}
