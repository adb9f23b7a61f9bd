package de.northbit.jfo.renderer;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

/**
 * Stand-in for the renderer of the proprietary JFO library de.northbit. The rendering itself is
 * handed to Apache FOP.
 */
public class Renderer {

    private final FopFactory fopFactory;

    Renderer(FopFactory fopFactory) {
        this.fopFactory = fopFactory;
    }

    /** Renders the XSL-FO document in the format; the streams stay open. */
    public void render(InputStream fo, OutputStream out, OutputFormat fmt) throws Exception {
        Fop fop = fopFactory.newFop(fmt.getMimeType(), out);
        Transformer identity = TransformerFactory.newInstance().newTransformer();
        identity.transform(new StreamSource(fo), new SAXResult(fop.getDefaultHandler()));
    }
}
