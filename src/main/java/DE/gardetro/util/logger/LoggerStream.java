package DE.gardetro.util.logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * PrintStream, der jede geschriebene Zeile als Log-Ereignis seines Loggers mit
 * seinem Level ausgibt. Wird damit System.out/err umgelenkt, landen Ausgaben im
 * Logsystem.
 * <p>
 * Schreibt ein Appender des Loggers selbst wieder in diesen Stream (z.B. auf
 * System.out), geht diese Ausgabe direkt in den urspruenglichen Stream, damit
 * keine Endlosschleife entsteht.
 */
public class LoggerStream extends PrintStream {

    private final Logger logger;
    private final Level level;
    private final PrintStream original;
    private final ByteArrayOutputStream zeile = new ByteArrayOutputStream();
    private final ThreadLocal<Boolean> imLogger = new ThreadLocal<Boolean>();

    public LoggerStream(Logger logger, Level level, PrintStream original) {
        this(logger, level, original, false);
    }

    /**
     * @param autoFlush wie bei PrintStream: der urspruengliche Stream wird nach jeder Zeile geleert
     */
    public LoggerStream(Logger logger, Level level, PrintStream original, boolean autoFlush) {
        super(original, autoFlush);
        this.logger = logger;
        this.level = level;
        this.original = original;
    }

    @Override
    public void write(int b) {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        if (Boolean.TRUE.equals(imLogger.get())) {
            original.write(buf, off, len);
            return;
        }
        synchronized (zeile) {
            for (int i = off; i < off + len; i++) {
                if (buf[i] == '\n') {
                    logZeile();
                } else {
                    zeile.write(buf[i]);
                }
            }
        }
    }

    /**
     * Gibt eine angefangene Zeile als eigenes Ereignis aus.
     */
    @Override
    public void flush() {
        synchronized (zeile) {
            if (zeile.size() > 0) {
                logZeile();
            }
        }
        super.flush();
    }

    private void logZeile() {
        String text = zeile.toString();
        zeile.reset();
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        imLogger.set(Boolean.TRUE);
        try {
            logger.log(level, text);
        } finally {
            imLogger.remove();
        }
    }

}
