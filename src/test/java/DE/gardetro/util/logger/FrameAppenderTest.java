/*
 * Logs one event through a FrameAppender on a logger detached from the root, then finds the
 * LogFrame now showing among all frames. The test reads that frame's text area and copies it to
 * the system clipboard with the button. After close, the frame must be disposed. A second test
 * expects an appender closed before any event to open no new LogFrame.
 */
package DE.gardetro.util.logger;

import static DE.gardetro.util.meldung.DialogKlicker.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.jupiter.api.Test;

class FrameAppenderTest {

    @Test
    void ereignisseImLogFrameMitKopie() throws Exception {
        FrameAppender appender = new FrameAppender();
        appender.setLayout(new PatternLayout("%p %m%n"));
        Logger logger = Logger.getLogger("FrameAppenderTest");
        // Without additivity the event reaches only this appender, not the root logger's
        // appenders.
        logger.setAdditivity(false);
        logger.addAppender(appender);
        LogFrame frame = null;
        try {
            logger.info("im Fenster");
            // The last showing LogFrame found is taken as the one this event opened.
            for (Frame f : Frame.getFrames()) {
                if (f instanceof LogFrame && f.isShowing()) {
                    frame = (LogFrame) f;
                }
            }
            assertNotNull(frame);
            assertEquals("Protokoll", frame.getTitle());
            JTextArea text = alle(frame.getContentPane(), JTextArea.class).get(0);
            // An empty task run on the event thread returns only after the tasks queued before it,
            // so the text area holds the event when it is read.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("INFO im Fenster\n", text.getText());

            AbstractButton kopieren = knopf(frame.getContentPane(), "Zwischenablage");
            // The click runs later on the event thread, which leaves the test thread free to wait
            // for the dialog titled "Information" and press OK.
            SwingUtilities.invokeLater(kopieren::doClick);
            klicke(warteAufTitel("Information"), "OK");
            assertEquals("INFO im Fenster\n",
                    Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        } finally {
            logger.removeAppender(appender);
            appender.close();
        }
        // After close, the frame must be disposed, not just hidden.
        assertFalse(frame.isDisplayable());
    }

    @Test
    void closeOhneEreignisOeffnetKeinFenster() {
        // A snapshot of the frames taken before, so that LogFrames left over from other tests are
        // not counted.
        List<Frame> vorher = Arrays.asList(Frame.getFrames());
        FrameAppender appender = new FrameAppender();
        appender.close();
        for (Frame f : Frame.getFrames()) {
            assertFalse(f instanceof LogFrame && !vorher.contains(f));
        }
    }
}
