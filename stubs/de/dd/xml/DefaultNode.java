package de.dd.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the element node of the proprietary de.dd XML tree (not served by any registry):
 * a qualified name, attributes in their order, and child nodes. The FO classes of de.dd.fo
 * build on it.
 */
public class DefaultNode implements NodeElement, Cloneable {

    private final String name;
    private LinkedHashMap<String, String> attributes = new LinkedHashMap<>();
    private ArrayList<Object> elements = new ArrayList<>();
    private DefaultNode parent;

    public DefaultNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Sets an attribute; null removes it. */
    public void setValue(String attribute, String value) {
        if (value == null) {
            attributes.remove(attribute);
        } else {
            attributes.put(attribute, value);
        }
    }

    public String getValue(String attribute) {
        return attributes.get(attribute);
    }

    public void add(NodeElement element) {
        elements.add(element);
        element.setParent(this);
    }

    /** Adds the child at the given position. */
    public void add(int index, NodeElement element) {
        elements.add(index, element);
        element.setParent(this);
    }

    /** The live list of child nodes. */
    public List getElements() {
        return elements;
    }

    /** The child nodes that are instances of the class, in their order. */
    public List getElements(Class type) {
        List result = new ArrayList();
        for (Object e : elements) {
            if (type.isInstance(e)) {
                result.add(e);
            }
        }
        return result;
    }

    public int elementCount() {
        return elements.size();
    }

    public void remove(int index) {
        elements.remove(index);
    }

    /** Takes over all attributes of the other node. */
    public void copyAttributes(DefaultNode other) {
        attributes.putAll(other.attributes);
    }

    public DefaultNode getParent() {
        return parent;
    }

    public void setParent(DefaultNode parent) {
        this.parent = parent;
    }

    /** A deep copy without parent. */
    public Object clone() throws CloneNotSupportedException {
        DefaultNode copy = (DefaultNode) super.clone();
        copy.parent = null;
        copy.attributes = new LinkedHashMap<>(attributes);
        copy.elements = new ArrayList<>();
        for (Object e : elements) {
            Object c = e;
            if (e instanceof DefaultNode) {
                c = ((DefaultNode) e).clone();
            } else if (e instanceof PCData) {
                c = ((PCData) e).clone();
            }
            copy.elements.add(c);
            if (c instanceof NodeElement) {
                ((NodeElement) c).setParent(copy);
            }
        }
        return copy;
    }

    /** The attributes as they are written; subclasses add those they keep as objects. */
    protected Map<String, String> attributesForWriting() {
        return attributes;
    }

    public void write(Writer out) throws IOException {
        out.write('<');
        out.write(name);
        for (Iterator<Map.Entry<String, String>> i = attributesForWriting().entrySet().iterator(); i.hasNext();) {
            Map.Entry<String, String> a = i.next();
            out.write(' ');
            out.write(a.getKey());
            out.write("=\"");
            out.write(escape(a.getValue(), true));
            out.write('"');
        }
        if (elements.isEmpty()) {
            out.write("/>");
            return;
        }
        out.write('>');
        for (Object e : elements) {
            if (e instanceof NodeElement) {
                ((NodeElement) e).write(out);
            } else {
                out.write(escape(String.valueOf(e), false));
            }
        }
        out.write("</");
        out.write(name);
        out.write('>');
    }

    public String toString() {
        StringWriter out = new StringWriter();
        try {
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    static String escape(String text, boolean attribute) {
        StringBuilder b = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append(attribute ? "&quot;" : "\""); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
