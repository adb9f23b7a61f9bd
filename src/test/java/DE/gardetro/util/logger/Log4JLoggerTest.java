/*
 * Checks the project's log4j setup. configureLogSystem must install a console appender on the root
 * logger, set the clientname MDC value, and route System.out and System.err into loggers named
 * STDOUT and STDERR. A second test expects, once the project's ConsoleAppender is activated, text
 * printed to System.out to reach it as an INFO event, with its own output going to the streams set
 * before activation. Both tests change global state, so the streams are saved before each test and
 * restored after it, and both logging configurations are reset.
 */
package DE.gardetro.util.logger;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class Log4JLoggerTest {

    /** Collects the events of a logger. */
    static class Sammler extends AppenderSkeleton {
        /**
         * A copy-on-write list, so events appended from other threads can be read and streamed
         * without a ConcurrentModificationException.
         */
        final List<String> ereignisse = new CopyOnWriteArrayList<String>();

        protected void append(LoggingEvent e) {
            // Each event is stored as logger name, level and message, for example "STDOUT INFO auf
            // out".
            ereignisse.add(e.getLoggerName() + " " + e.getLevel() + " " + e.getRenderedMessage());
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    private PrintStream out;
    private PrintStream err;

    @BeforeEach
    void merken() {
        out = System.out;
        err = System.err;
    }

    @AfterEach
    void zuruecksetzen() {
        // Both resets are needed: the project's own logging configuration and log4j's logger
        // repository.
        Log4JLogger.resetConfiguration();
        LogManager.resetConfiguration();
        System.setOut(out);
        System.setErr(err);
    }

    @Test
    void clientLeitetSystemOutUndErrInDieLoggerUm() {
        Log4JLogger.configureLogSystem();
        // config.log4j_client: the root logger writes to the console
        assertTrue(Logger.getRootLogger().getAppender("CONSOLE") instanceof org.apache.log4j.ConsoleAppender);
        assertNotNull(MDC.get("clientname"));
        Sammler sammler = new Sammler();
        Logger.getRootLogger().addAppender(sammler);

        System.out.println("auf out");
        // Text with no line end must still become its own event once the stream is flushed.
        System.out.print("ohne Zeilenende");
        System.out.flush();
        System.err.println("auf err");
        // The two InitLog calls are expected to log the start message and at least one "Jar: "
        // line.
        new InitLog().initLogSystem();
        new InitLog().logJarFileVersion();

        assertTrue(sammler.ereignisse.contains("STDOUT INFO auf out"));
        assertTrue(sammler.ereignisse.contains("STDOUT INFO ohne Zeilenende"));
        assertTrue(sammler.ereignisse.contains("STDERR ERROR auf err"));
        assertTrue(sammler.ereignisse.contains(InitLog.class.getName() + " INFO Logging gestartet"));
        assertTrue(sammler.ereignisse.stream().anyMatch(e -> e.contains("Jar: ")), sammler.ereignisse.toString());
    }

    @Test
    void consoleAppenderSchreibtAufDieUrspruenglichenStroeme() {
        ByteArrayOutputStream konsoleOut = new ByteArrayOutputStream(), konsoleErr = new ByteArrayOutputStream();
        System.setOut(new PrintStream(konsoleOut, true));
        System.setErr(new PrintStream(konsoleErr, true));
        ConsoleAppender appender = new ConsoleAppender();
        appender.setLayout(new org.apache.log4j.PatternLayout("%p %m%n"));
        appender.activateOptions();
        Logger logger = Logger.getLogger("DE.gardetro");
        logger.setAdditivity(false);
        logger.addAppender(appender);
        try {
            System.out.println("umgeleitet");
            Logger.getLogger("DE.gardetro.test").error("kaputt", new IllegalStateException("Grund"));
        } finally {
            appender.close();
            logger.removeAppender(appender);
            logger.setAdditivity(true);
        }
        // Exactly one line, formatted by the layout: the println went through the logger once, and
        // the appender wrote to the captured stream, not back into System.out.
        assertEquals("INFO umgeleitet" + System.lineSeparator(), konsoleOut.toString());
        assertTrue(konsoleErr.toString().startsWith("ERROR kaputt"));
        assertTrue(konsoleErr.toString().contains("java.lang.IllegalStateException: Grund"));
        // System.out is still a replacement stream at this point, not the one saved before the
        // test, which is why the after-each hook restores it.
        assertNotSame(System.out, out);
    }
}
