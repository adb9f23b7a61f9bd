package de.northbit.jfo.rtf;

import de.northbit.jfo.Document;
import de.northbit.jfo.env.FontMapper;
import de.northbit.jfo.importer.ImportParameters;

import java.io.InputStream;

import javax.swing.text.AttributeSet;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Stand-in for the RTF importer of the proprietary JFO library de.northbit. The RTF is read with
 * the JDK's RTFEditorKit and turned into an XSL-FO document on A4 pages: a block per paragraph
 * (with its alignment), an inline per run (font family through the font mapper, size, bold,
 * italic, underline). RTFEditorKit reads no pictures, so the image path is not used.
 */
public class RTFImporter {

    private static final String FO = Document.FO_URI;

    private ImportParameters parameters = new ImportParameters();

    public void setParameters(ImportParameters parameters) {
        this.parameters = parameters;
    }

    public Document importDocument(InputStream rtf) throws Exception {
        DefaultStyledDocument text = new DefaultStyledDocument();
        new RTFEditorKit().read(rtf, text, 0);

        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        org.w3c.dom.Document fo = f.newDocumentBuilder().newDocument();
        Element root = fo(fo, fo, "root");
        Element master = fo(fo, fo(fo, root, "layout-master-set"), "simple-page-master");
        master.setAttribute("master-name", "rtf");
        master.setAttribute("page-height", "297mm");
        master.setAttribute("page-width", "210mm");
        master.setAttribute("margin", "20mm");
        fo(fo, master, "region-body");
        Element sequence = fo(fo, root, "page-sequence");
        sequence.setAttribute("master-reference", "rtf");
        Element flow = fo(fo, sequence, "flow");
        flow.setAttribute("flow-name", "xsl-region-body");

        FontMapper fonts = parameters.getFontMapper();
        javax.swing.text.Element section = text.getDefaultRootElement();
        for (int p = 0; p < section.getElementCount(); p++) {
            javax.swing.text.Element paragraph = section.getElement(p);
            Element block = fo(fo, flow, "block");
            block.setAttribute("text-align", ALIGN[StyleConstants.getAlignment(paragraph.getAttributes())]);
            boolean empty = true;
            for (int r = 0; r < paragraph.getElementCount(); r++) {
                javax.swing.text.Element run = paragraph.getElement(r);
                String s = text.getText(run.getStartOffset(), run.getEndOffset() - run.getStartOffset())
                        .replace("\n", "");
                if (s.isEmpty()) {
                    continue;
                }
                empty = false;
                AttributeSet a = run.getAttributes();
                Element inline = fo(fo, block, "inline");
                String family = StyleConstants.getFontFamily(a);
                inline.setAttribute("font-family", fonts != null ? fonts.map(family) : family);
                inline.setAttribute("font-size", StyleConstants.getFontSize(a) + "pt");
                if (StyleConstants.isBold(a)) {
                    inline.setAttribute("font-weight", "bold");
                }
                if (StyleConstants.isItalic(a)) {
                    inline.setAttribute("font-style", "italic");
                }
                if (StyleConstants.isUnderline(a)) {
                    inline.setAttribute("text-decoration", "underline");
                }
                inline.appendChild(fo.createTextNode(s));
            }
            if (empty) {
                // an empty paragraph keeps its line
                block.appendChild(fo.createTextNode("\u00a0"));
            }
        }
        return new Document(fo);
    }

    private static final String[] ALIGN = {"start", "center", "end", "justify"};

    private static Element fo(org.w3c.dom.Document fo, org.w3c.dom.Node parent, String localName) {
        Element e = fo.createElementNS(FO, "fo:" + localName);
        parent.appendChild(e);
        return e;
    }
}
