/*
 * Swing tree node whose insert accepts only ObjectNode children and which can test the exact class
 * of its user object; constructors chain to the two-argument one, defaulting to a null user object
 * and allowing children.
 */
package DE.gardetro.util;

import de.jwam.lang.contract.Contract;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class ObjectNode extends DefaultMutableTreeNode
{
    public ObjectNode()
    {
        this(null);
    }

    public ObjectNode(Object userObject)
    {
        this(userObject, true);
    }
    
    public ObjectNode(Object userObject, boolean allowsChildren)
    {
        super(userObject, allowsChildren);
    }

    /* (non-Javadoc)
     * @see javax.swing.tree.DefaultMutableTreeNode#insert(javax.swing.tree.MutableTreeNode, int)
     */
    public void insert(MutableTreeNode newChild, int childIndex)
    {
        // This also covers add, since DefaultMutableTreeNode.add calls insert.
        Contract.require(newChild instanceof ObjectNode, "method implemented");
        super.insert(newChild, childIndex);
    }

    /**
     * 
     * @param type  
     * @return true: userObject ist von Type <type>
     */
    public boolean isUserObject(Class type)
    {
        // Only an exact class match counts, so a subclass of type gives false, and a null user
        // object throws NullPointerException.
        return getUserObject().getClass().equals(type);
    }


    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 200631 $";

}
