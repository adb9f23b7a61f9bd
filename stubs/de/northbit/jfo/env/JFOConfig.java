package de.northbit.jfo.env;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the configuration of the proprietary JFO library de.northbit. It reads the font
 * mappers from a file of the form
 * <pre>
 * &lt;jfo-config&gt;
 *   &lt;font-mapper id="rtf2pdf" default="Helvetica"&gt;
 *     &lt;font from="Times New Roman" to="Times"/&gt;
 *   &lt;/font-mapper&gt;
 * &lt;/jfo-config&gt;
 * </pre>
 */
public final class JFOConfig {

    private static JFOConfig instance = new JFOConfig();

    private final Map<String, FontMapper> fontMappers = new HashMap<>();

    private JFOConfig() {
    }

    /** Loads the configuration; false when the file is missing or unreadable. */
    public static synchronized boolean loadFrom(URL url) {
        if (url == null) {
            return false;
        }
        JFOConfig config = new JFOConfig();
        try (InputStream in = url.openStream()) {
            NodeList mappers = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("font-mapper");
            for (int i = 0; i < mappers.getLength(); i++) {
                Element m = (Element) mappers.item(i);
                FontMapper mapper = new FontMapper(m.getAttribute("id"),
                        m.hasAttribute("default") ? m.getAttribute("default") : null);
                NodeList fonts = m.getElementsByTagName("font");
                for (int j = 0; j < fonts.getLength(); j++) {
                    Element f = (Element) fonts.item(j);
                    mapper.put(f.getAttribute("from"), f.getAttribute("to"));
                }
                config.fontMappers.put(mapper.getID(), mapper);
            }
        } catch (Exception e) {
            return false;
        }
        instance = config;
        return true;
    }

    public static synchronized JFOConfig instance() {
        return instance;
    }

    /** The font mapper of that id, or null. */
    public FontMapper getFontMapperByID(String id) {
        return fontMappers.get(id);
    }
}
