package de.dd.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for the text node of the proprietary de.dd XML tree.
 */
public class PCData implements NodeElement, Cloneable {

    private final String text;
    private DefaultNode parent;

    public PCData(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public DefaultNode getParent() {
        return parent;
    }

    public void setParent(DefaultNode parent) {
        this.parent = parent;
    }

    public void write(Writer out) throws IOException {
        out.write(DefaultNode.escape(text, false));
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return text;
    }
}
