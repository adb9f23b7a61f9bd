package de.northbit.jfo.renderer;

/**
 * Stand-in for the output formats of the proprietary JFO library de.northbit; each names the
 * MIME type Apache FOP renders.
 */
public final class OutputFormat {

    public static final OutputFormat PDF = new OutputFormat("application/pdf");
    public static final OutputFormat RTF = new OutputFormat("application/rtf");

    private final String mimeType;

    private OutputFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String toString() {
        return mimeType;
    }
}
