package de.dd.fo;

import de.dd.xml.DefaultNode;
import de.dd.xml.PCData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the FO document (fo:root) of the proprietary de.dd FO library (not served by any
 * registry): a small XML tree of formatting objects with the members FOExperte calls. It is read
 * from and written as XSL-FO text; rendering is FOExperte's, through JFOToolkit.
 */
public class Document extends FormattingObject {

    public Document() {
        super("root");
        setValue("xmlns:fo", FO_URI);
        add(new LayoutMasterSet());
    }

    public LayoutMasterSet getLayoutMasterSet() {
        return (LayoutMasterSet) first(LayoutMasterSet.class);
    }

    public List getPageSequences() {
        return getElements(PageSequence.class);
    }

    public PageSequence getLastPageSequence() {
        List l = getPageSequences();
        return l.isEmpty() ? null : (PageSequence) l.get(l.size() - 1);
    }

    /**
     * Moves the page masters and page sequences of the other document to the end of this one.
     * Masters whose name is taken here get a new one. With restartNumbering the first moved page
     * sequence starts at page 1 again.
     */
    public void append(Document other, boolean restartNumbering) {
        LayoutMasterSet masters = getLayoutMasterSet();
        for (Object o : other.getLayoutMasterSet().getElements(PageMaster.class)) {
            PageMaster pm = (PageMaster) o;
            if (masters.getPageMaster(pm.getMasterName()) != null) {
                pm.rename();
            }
            masters.add(pm);
        }
        boolean first = true;
        for (Object o : other.getPageSequences()) {
            PageSequence ps = (PageSequence) o;
            if (first && restartNumbering) {
                ps.setValue("initial-page-number", "1");
            }
            first = false;
            add(ps);
        }
    }

    /** Writes the document as XSL-FO in UTF-8. */
    public void writeTo(OutputStream out) throws IOException {
        Writer w = new OutputStreamWriter(out, StandardCharsets.UTF_8);
        w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        write(w);
        w.flush();
    }

    /** Reads an XSL-FO document. */
    public static Document parse(InputStream in) throws Exception {
        SAXParserFactory f = SAXParserFactory.newInstance();
        f.setNamespaceAware(true);
        Builder b = new Builder();
        f.newSAXParser().parse(new InputSource(in), b);
        b.resolve(b.document, b.document.getLayoutMasterSet());
        return b.document;
    }

    private static final Map<String, Supplier<FormattingObject>> TYPES = new HashMap<>();
    static {
        TYPES.put("layout-master-set", LayoutMasterSet::new);
        TYPES.put("simple-page-master", SimplePageMaster::new);
        TYPES.put("page-sequence-master", PageSequenceMaster::new);
        TYPES.put("repeatable-page-master-alternatives", RepeatablePageMasterAlternatives::new);
        TYPES.put("conditional-page-master-reference", () -> new ConditionalPageMasterReference(null));
        TYPES.put("single-page-master-reference", () -> new MasterReference("single-page-master-reference", null));
        TYPES.put("repeatable-page-master-reference", () -> new MasterReference("repeatable-page-master-reference", null));
        for (String r : Values.REGION_NAMES) {
            TYPES.put(r, () -> new Region(r));
        }
        TYPES.put("page-sequence", PageSequence::new);
        TYPES.put("flow", Flow::new);
        TYPES.put("static-content", StaticContent::new);
        TYPES.put("table", Table::new);
        TYPES.put("table-column", TableColumn::new);
        TYPES.put("table-header", TableHeader::new);
        TYPES.put("table-body", TableBody::new);
        TYPES.put("table-row", TableRow::new);
        TYPES.put("block", Block::new);
        TYPES.put("block-container", BlockContainer::new);
        TYPES.put("instream-foreign-object", InstreamForeignObject::new);
    }

    /** Builds the tree from SAX events; elements of other namespaces become plain nodes. */
    private static class Builder extends DefaultHandler {
        Document document;
        final Deque<DefaultNode> open = new ArrayDeque<>();
        final StringBuilder text = new StringBuilder();

        public void startElement(String uri, String local, String qName, Attributes atts) {
            flushText();
            DefaultNode node;
            if (FO_URI.equals(uri) && "root".equals(local)) {
                node = document = new Document();
                document.getElements().clear();
            } else if (FO_URI.equals(uri)) {
                Supplier<FormattingObject> type = TYPES.get(local);
                node = type != null ? type.get() : new FormattingObject(local);
                node.getElements().clear();
            } else {
                node = new DefaultNode(qName);
            }
            // namespace declarations other than that of FO stay where they were
            for (Map.Entry<String, String> p : pending.entrySet()) {
                if (!FO_URI.equals(p.getValue())) {
                    node.setValue(p.getKey().isEmpty() ? "xmlns" : "xmlns:" + p.getKey(), p.getValue());
                }
            }
            pending.clear();
            for (int i = 0; i < atts.getLength(); i++) {
                node.setValue(atts.getQName(i), atts.getValue(i));
            }
            if (!open.isEmpty()) {
                open.peek().add(node);
            }
            open.push(node);
        }

        public void startPrefixMapping(String prefix, String uri) {
            pending.put(prefix, uri);
        }

        final Map<String, String> pending = new HashMap<>();

        public void endElement(String uri, String local, String qName) {
            flushText();
            open.pop();
        }

        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }

        private void flushText() {
            // text of only white space is layout of the FO text unless it stays on one line
            String t = text.toString();
            if (t.length() > 0 && !open.isEmpty() && !(t.trim().isEmpty() && t.indexOf('\n') >= 0)) {
                open.peek().add(new PCData(text.toString()));
            }
            text.setLength(0);
        }

        /** Replaces master names by the masters they name. */
        void resolve(DefaultNode node, LayoutMasterSet masters) {
            for (Object e : node.getElements()) {
                if (e instanceof PageSequence) {
                    PageSequence ps = (PageSequence) e;
                    ps.setPageMaster(masters.getPageMaster(ps.getValue("master-reference")));
                } else if (e instanceof MasterReference) {
                    MasterReference r = (MasterReference) e;
                    r.setPageMaster(masters.getPageMaster(r.getValue("master-reference")));
                }
                if (e instanceof DefaultNode) {
                    resolve((DefaultNode) e, masters);
                }
            }
        }
    }
}
