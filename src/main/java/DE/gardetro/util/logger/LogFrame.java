/*
 * Shows log text in a Swing window placed near the bottom-right of the screen, with a button that
 * copies all shown text to the system clipboard. The constructor builds the components and reads
 * its icon from the Messages configuration. open() sizes and places the frame, and appendText()
 * adds text on the event dispatch thread so callers on other threads can use it.
 */
package DE.gardetro.util.logger;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.gui.DegButton;
import DE.gardetro.util.gui.ImageFactory;
import DE.gardetro.util.meldung.MeldungProzessorNG;

import de.jwamx.technology.iafpf.swingpf.pfJPanel;
import de.jwamx.technology.iafpf.swingpf.pfJTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The LogFrame is a simle Frame for logging output.
 * 
 * It is initiated on the first appended output, thus it is not necessary to call 
 * open() before. 
 */
public class LogFrame extends JFrame implements ClipboardOwner {
    /**
     * Erzeugt den LogFrame mit dem angegebenen Titel.
     */
    public LogFrame(String titel) {
        // A failure while building the components is only printed; the frame is still titled and
        // given its icon.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	    setTitle(titel);
	    // konfig is a field initializer, so it is already set when the constructor body runs.
	    setIconImage(ImageFactory.instance().image(konfig.getParam("FrameAppender.Logframe.Icon")));
    }

    /**
     * Erzeugt die Komponenten.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        // Read-only area sized 40 columns by 15 rows, which pack() uses for the frame's initial
        // size.
        outputTextArea.setColumns(40);
        outputTextArea.setRows(15);
        outputTextArea.setEditable(false);

        logScrollPane.getViewport().add(outputTextArea, null);

        copyButton = new DegButton("Zwischenablage");
		copyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				kopieren();
				}
		});

		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(copyButton);
        
        getContentPane().add(logScrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }
    
    /** Zeigt an, ob der LogFrame geöffnet ist. */
    public boolean isOpen() {
        // True only while the frame is displayed on screen, not merely created.
        return isShowing();
    }
    
    public void open() {
	    // pack() must come first so setPosition() reads the final size from getBounds().
	    pack();
	    setPosition();
		show();
    }
    
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
		/* in unserm Fall passiert hier nix */
	}   

	/** Fügt auszugebenden Text an. */
    protected void appendText(final String text) {
        // The text area is changed on the event dispatch thread, since appenders call this from
        // any thread; queued texts appear in call order.
        SwingUtilities.invokeLater(	      
            new Runnable() {
                public void run() {
                    outputTextArea.append(text);
                }
            }
        );
	}     

    protected void kopieren() {

        // Copies the whole area content, not a selection; the frame is registered as clipboard
        // owner, and losing ownership does nothing.
        Clipboard clip = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard();
		
		String s = outputTextArea.getText();
		
		StringSelection cont = new StringSelection(s);
		clip.setContents(cont,this);	
		MeldungProzessorNG.info(konfig.getParam("FrameAppender.Logframe.CopyInfo"));
    }	
    
    private void setPosition()
	{
	    // Bildschirmgröße ermitteln
	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    
	    // Dialog-Abmessungen ermitteln
	    Rectangle r = getBounds();
	    
	    // Position berechnen
	    Point p = new Point();
		// Example: on a 1280x1024 screen a 500x300 frame goes to x=780, y=694, 30 pixels above the
		// bottom edge; a frame larger than the screen is clamped to 0.
		int x = screenSize.width - r.width;
	    p.x = x < 0 ? 0 : x;
		int y = screenSize.height - r.height-30; // wegen Taskleiste
	    p.y = y < 0 ? 0 : y;
	    
	    // Dialog positionieren 
	    setLocation(p);
	}
     
    // Komponenten-Deklarationen
    JScrollPane logScrollPane = new JScrollPane();
    pfJTextArea outputTextArea = new pfJTextArea(); 
    pfJPanel buttonPanel = new pfJPanel();
    
    DegButton copyButton;
    
    /**
     * Source of the icon key and the copy notice text.
     */
    private final Konfig konfig = KonfigFactory.getKonfig("DE.gardetro.util.logger.Messages");

    public static final String RCS_REVISION = "$Revision: 321756 $";

}
