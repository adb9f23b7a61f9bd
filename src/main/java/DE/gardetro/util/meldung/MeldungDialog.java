package DE.gardetro.util.meldung;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.gui.DegButton;
import DE.gardetro.util.gui.ImageFactory;

import de.jwam.lang.contract.Contract;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * This is the default dialog for the message.
 */
public class MeldungDialog extends JDialog
{
    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     */
    public MeldungDialog(MeldungProzessor msgProcessor)
    {
    	this(msgProcessor, DEFAULT_PROPERTY_FILE_NAME);
    }


    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     * @param parentDialog Parent dialog for the message processor
     */
    public MeldungDialog(MeldungProzessor msgProcessor, Dialog parentDialog)
    {
    	this(msgProcessor, DEFAULT_PROPERTY_FILE_NAME, parentDialog);
    }
    
    
    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     * @param parentFrame Parent frame for the message processor
     */
    public MeldungDialog(MeldungProzessor msgProcessor, Frame parentFrame)
    {
    	this(msgProcessor, DEFAULT_PROPERTY_FILE_NAME, parentFrame);
    }

    
    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     * @param sourceName Name of configuration source (file)
     */
    public MeldungDialog(MeldungProzessor msgProcessor, String sourceName)
    {
        // The dialog has no owner and is modal, so setVisible(true) blocks until the dialog is
        // disposed.
        super((Frame)null,msgProcessor.getMeldungTitel(), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setProzessor(msgProcessor);
        setKonfig(KonfigFactory.getKonfig(sourceName));
        // The icon comes from the configuration key "Image.DEGIcon".
        Image degImg = ImageFactory.instance().imageNotNull(konfig.getParam("Image.DEGIcon"));
        try 
        {
	        ((Frame)getParent()).setIconImage(degImg);
        }
        catch (NullPointerException exc)
        {
        	logger().error("Setting icon image[" + degImg + "] failed:", exc);
        }
        try
        {
            // Layout errors are only printed and do not stop construction, so the dialog can end
            // up incomplete.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    
    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     * @param aSourceName Name of configuration source (file)
     * @param parentDialog Parent dialog for the message processor
     */
    public MeldungDialog(MeldungProzessor msgProcessor, String aSourceName, Dialog parentDialog)
    {
        // With an explicit owner, no icon image is set.
        super(parentDialog, msgProcessor.getMeldungTitel(), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setProzessor(msgProcessor);
        setKonfig(KonfigFactory.getKonfig(aSourceName));
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	logger().error("Error occured during construction of dialog:", e);
        }
    }

    
    /**
     * Construct dialog for given messageProcessor, using defaults
     *
     * @param msgProcessor Processor, the dialog belongs
     * @param aSourceName Name of configuration source (file)
     * @param parentFrame Parent frame for the message processor
     */
    public MeldungDialog(MeldungProzessor msgProcessor, String aSourceName, Frame parentFrame)
    {
        super(parentFrame, msgProcessor.getMeldungTitel(), true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setProzessor(msgProcessor);
        setKonfig(KonfigFactory.getKonfig(aSourceName));
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
        	logger().error("Error occured during construction of dialog:", e);
        }
    }

    
    /**
     * Returns null when there is no icon. jbInit then leaves grid column 0 empty.
     */
    protected JPanel createIconPanel(String artName)
    {
        Icon icon = getIcon(artName);
        JPanel panel = null;
        if (icon != null)
        {
            panel = new JPanel();
            panel.add(new JLabel(icon));
        }
        return panel;
    }


    protected Icon getIcon(String artName)
    {

        Icon icon = null;
        // "Standard" and null get no icon. Other types look up "Image.<artName>" and use that
        // value as a UIManager key. An unknown key gives null.
        if (artName != null && !artName.equals("Standard"))
        {
            icon = UIManager.getIcon(konfig.getParam("Image." + artName));
        }

        return icon;
    }


    /**
     * Adds one label per entry in a single column. An empty array gives an empty panel; a null
     * array throws NullPointerException.
     */
    protected JPanel createTextPanel(String[] text)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(0,1,0,0));
        for (String aText : text)
        {
            panel.add(new JLabel(aText));
        }
        return panel;
    }


    /**
     * Hook for subclasses. null means no row 1 in the layout.
     */
    protected JPanel createZusatzPanel(MeldungProzessor proz)
    {
        return null;
    }
    
    
    /**
     * An empty option array gives no panel and no buttons. If several options match the default,
     * the last one wins. Every button reports to the processor.
     */
    protected JPanel createButtonPanel(String[] optionen, String defaultOption)
    {
        JPanel panel = null;

        if (optionen.length > 0)
        {
            panel = new JPanel();
            for (int i = 0; i < optionen.length; i++)
            {
                final JButton button = new DegButton(optionen[i]);
                button.addActionListener(getProzessor());
                panel.add(button);
                if (optionen[i].equals(defaultOption))
                {
                    defaultButton = button;
                }
            }
        }

        return panel;
    }
    
    
    /**
     * Setze Focus auf den Default-Button, falls ein solcher vorhanden ist.
     */
    protected void setzeFocus()
    {
        // The second request runs on the event-dispatch thread after pending events, so it follows
        // any focus changes queued during activation.
        if (defaultButton != null)
        {
            // Einmal direkt versuchen...
            defaultButton.requestFocus();

            // ...und nochmals ueber den Event-Dispatch-Thread
            final Runnable runnable = new Runnable()
            {
                public void run()
                {
                    defaultButton.requestFocus();
                }
            };

            SwingUtilities.invokeLater(runnable);
        }
    }


    /**
     * Das Layout...
     */
    private void jbInit() throws Exception
    {
        getContentPane().setLayout( gridBagLayout1 );

        // The hooks run inside the JDialog constructor. Field initialisers of subclasses have not
        // run yet when their overrides are called.
        iconPanel = createIconPanel(getProzessor().getMeldungArtName());
        textPanel = createTextPanel(getProzessor().getMeldungText());
        zusatzPanel = createZusatzPanel(getProzessor());
        buttonPanel = createButtonPanel(getProzessor().getMeldungOptionen(), getProzessor().getMeldungDefaultOption());

        // Grid: icon at (0,0), text at (1,0), additional panel in row 1 and buttons in row 2, both
        // spanning two columns.
        if (iconPanel != null)
        {
            getContentPane().add(iconPanel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
        }

        getContentPane().add(textPanel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));

        if (zusatzPanel != null)
        {
            // Only this panel has weight 1.0, so it takes the extra space when the dialog is
            // resized.
            getContentPane().add(zusatzPanel,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));
        }

        if (buttonPanel != null)
        {
            getContentPane().add(buttonPanel, 
                new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
                    // Enter triggers this button. If no option matched, defaultButton is null and
                    // there is no default button.
                    getRootPane().setDefaultButton(defaultButton);
        }

        // Beim Aktivieren des Fensters den Focus auf den Default-Button setzen
        this.addWindowListener(new WindowAdapter()
        {
            // This runs on every activation, so focus returns to the default button each time the
            // window is activated again.
            public void windowActivated(WindowEvent e)
            {
                setzeFocus();
            }
        });

    }
    
    
    public MeldungProzessor getProzessor()
    {
        return prozessor;
    }


    public void setProzessor(MeldungProzessor p)
    {
        prozessor = p;
    }
    
    
    public void setKonfig(Konfig konfig)
    {
		Contract.requireNotNull(konfig, "konfig");
        this.konfig = konfig;
    }
    
    
    public Konfig getKonfig()
    {
        return konfig;
    }


    private static Logger logger()
    {
        return Logger.getLogger(MeldungDialog.class);
    }
    
    
    /**
     * These fields are package-private so that subclasses in this package can reach them.
     */
    GridBagLayout gridBagLayout1 = new GridBagLayout( );
    JPanel iconPanel;
    JPanel textPanel;
    JPanel zusatzPanel;
    JPanel buttonPanel;


    // Der Prozessor, der auf die Button-Klicks reagiert
    private MeldungProzessor prozessor;
    
    
    // Der Button, der per Default ausgewaehlt ist
    JButton defaultButton;
    
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
    
    private static final String DEFAULT_PROPERTY_FILE_NAME = "DE.gardetro.util.meldung.Meldung";
    
	
    private Konfig konfig;
    
}
