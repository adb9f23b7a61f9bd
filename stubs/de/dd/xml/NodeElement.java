package de.dd.xml;

import java.io.IOException;
import java.io.Writer;

/**
 * Stand-in for a node of the XML tree of the proprietary de.dd FO library: an element or a text
 * that knows its parent and writes itself as XML.
 */
public interface NodeElement {

    DefaultNode getParent();

    void setParent(DefaultNode parent);

    void write(Writer out) throws IOException;
}
