package de.northbit.xml;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the XML element of the proprietary JFO library de.northbit (not served by any
 * registry): a qualified name, attributes and children, which are elements or text.
 */
public class DefaultNode {

    private final String name;
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final List<Object> elements = new ArrayList<>();

    public DefaultNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void addElement(DefaultNode element) {
        elements.add(element);
    }

    /** Adds text. */
    public void addElement(String text) {
        elements.add(text);
    }

    public List<Object> getElements() {
        return elements;
    }

    public void write(Writer out) throws IOException {
        out.write('<' + name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            out.write(' ' + a.getKey() + "=\"" + escape(a.getValue()).replace("\"", "&quot;") + '"');
        }
        if (elements.isEmpty()) {
            out.write("/>");
            return;
        }
        out.write('>');
        for (Object e : elements) {
            if (e instanceof DefaultNode) {
                ((DefaultNode) e).write(out);
            } else {
                out.write(escape((String) e));
            }
        }
        out.write("</" + name + '>');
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

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
