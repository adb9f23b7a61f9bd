package de.dd.fo;

import de.dd.xml.DefaultNode;
import de.dd.xml.NodeElement;

/**
 * Stand-in for the formatting object of the proprietary de.dd FO library (not served by any
 * registry): an element of the XSL-FO namespace, written with the prefix "fo".
 */
public class FormattingObject extends DefaultNode {

    public static final String FO_URI = "http://www.w3.org/1999/XSL/Format";

    public FormattingObject(String localName) {
        super("fo:" + localName);
    }

    /** Adds any node, also one outside the FO vocabulary, without a check of the content model. */
    public void addUnsafe(NodeElement element) {
        add(element);
    }

    /** The first child of the class, or null. */
    protected Object first(Class type) {
        java.util.List l = getElements(type);
        return l.isEmpty() ? null : l.get(0);
    }
}
