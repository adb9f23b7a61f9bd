package de.northbit.jfo.renderer;

import org.apache.fop.apps.FopFactory;

/**
 * Stand-in for the renderer factory of the proprietary JFO library de.northbit. Its renderers
 * share one Apache FOP factory (relative references resolve against the working directory,
 * FOP's default).
 */
public final class RendererFactory {

    private static RendererFactory instance;

    private final FopFactory fopFactory = FopFactory.newInstance();

    private RendererFactory() {
    }

    public static synchronized RendererFactory instance() {
        if (instance == null) {
            instance = new RendererFactory();
        }
        return instance;
    }

    public Renderer getRenderer(OutputFormat format) {
        return new Renderer(fopFactory);
    }
}
