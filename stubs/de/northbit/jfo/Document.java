package de.northbit.jfo;

import de.northbit.jfo.renderer.OutputFormat;
import de.northbit.jfo.renderer.RendererFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the document of the proprietary JFO library de.northbit (not served by any
 * registry): an XSL-FO document held as a DOM tree, which can be appended to, written and
 * rendered (through the renderer, i.e. Apache FOP).
 */
public class Document {

    public static final String FO_URI = "http://www.w3.org/1999/XSL/Format";

    private final org.w3c.dom.Document dom;

    public Document(org.w3c.dom.Document dom) {
        this.dom = dom;
    }

    /**
     * Appends the page masters and page sequences of the other document. Masters whose name is
     * taken here are renamed, and so are the appended references to them. With restartNumbering
     * the first appended page sequence starts at page 1 again.
     */
    public void append(Document other, boolean restartNumbering) {
        Element masters = children(dom.getDocumentElement(), "layout-master-set").get(0);
        Map<String, String> renamed = new HashMap<>();
        List<Element> added = new ArrayList<>();
        for (Element m : children(children(other.dom.getDocumentElement(), "layout-master-set").get(0), null)) {
            Element copy = (Element) dom.importNode(m, true);
            String name = copy.getAttribute("master-name");
            String unique = name;
            for (int n = 2; hasMaster(masters, unique); n++) {
                unique = name + "-" + n;
            }
            if (!unique.equals(name)) {
                renamed.put(name, unique);
                copy.setAttribute("master-name", unique);
            }
            masters.appendChild(copy);
            added.add(copy);
        }
        boolean first = true;
        for (Element ps : children(other.dom.getDocumentElement(), "page-sequence")) {
            Element copy = (Element) dom.importNode(ps, true);
            if (first && restartNumbering) {
                copy.setAttribute("initial-page-number", "1");
            }
            first = false;
            dom.getDocumentElement().appendChild(copy);
            added.add(copy);
        }
        for (Element e : added) {
            rename(e, renamed);
        }
    }

    private static boolean hasMaster(Element masters, String name) {
        for (Element m : children(masters, null)) {
            if (name.equals(m.getAttribute("master-name"))) {
                return true;
            }
        }
        return false;
    }

    /** Points the master references in and below the element at the new names. */
    private static void rename(Element e, Map<String, String> renamed) {
        if (renamed.containsKey(e.getAttribute("master-reference"))) {
            e.setAttribute("master-reference", renamed.get(e.getAttribute("master-reference")));
        }
        for (Element c : children(e, null)) {
            rename(c, renamed);
        }
    }

    /** The child elements, all or those of the FO element of that local name. */
    private static List<Element> children(Element parent, String localName) {
        List<Element> result = new ArrayList<>();
        NodeList l = parent.getChildNodes();
        for (int i = 0; i < l.getLength(); i++) {
            Node n = l.item(i);
            if (n instanceof Element && (localName == null
                    || (FO_URI.equals(n.getNamespaceURI()) && localName.equals(n.getLocalName())))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    /** Writes the document as XSL-FO. */
    public void writeTo(OutputStream out) throws Exception {
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(out));
    }

    /** Renders the document in the format. */
    public void render(OutputFormat format, OutputStream out) throws Exception {
        ByteArrayOutputStream fo = new ByteArrayOutputStream();
        writeTo(fo);
        RendererFactory.instance().getRenderer(format).render(new ByteArrayInputStream(fo.toByteArray()), out, format);
    }
}
