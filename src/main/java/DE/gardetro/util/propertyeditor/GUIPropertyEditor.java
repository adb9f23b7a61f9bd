/*
 * Shows a Swing window for viewing and editing configuration entries, and passes every read, save
 * and configuration switch to a PropertyEditorController. Menu texts, enable flags and per-key
 * labels come from a Konfig resource, and the labels are split into a map from key name to tokens
 * whose first token is a title. conInit builds a tree with one leaf per title, and the first leaf
 * selection builds one card per key with text fields that are stored in a key-to-field map. Typing
 * sets a dirty flag that enables Save and Undo, while closing, switching configuration, saving and
 * undoing read that flag and the field map. conInit must run before any tree selection, because
 * the label map is built from the key names it stores.
 */
package DE.gardetro.util.propertyeditor;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

/**
 * Beschreibung:
 * Die Klasse GUIPropertyEditor ist das Frontend fuer den PropertyEditor. Mit ihm werden die
 * verfuegbaren Konfigurationen (heiss, test...) angezeigt und bearbeitet.
 */
public class GUIPropertyEditor extends JFrame {

    /**
     * Controller that supplies each key's current text and the active configuration name, and
     * receives the field map on save.
     */
    private PropertyEditorController contr;
    /**
     * Resource holding "<name>.Text" menu texts, "enable.<name>" flags and, under each key name, a
     * whitespace-separated title and labels.
     */
    private Konfig konfig;
    /**
     * Set by conInit; createBeschriftung iterates it, so it must be set before the first
     * getBeschriftungen call.
     */
    private List keyNames;
    /**
     * Key name to String[] of tokens. Index 0 is the title, used both as the tree node text and as
     * the card name. Built lazily and cleared on configuration switch.
     */
    private Map beschriftung;
    /**
     * Key name to the JTextField whose text is saved or restored for that key.
     */
    private Map geaenderteValues;
    
    public GUIPropertyEditor(PropertyEditorController aContr) {
      
        // A failed resource load is rethrown as DegRTException, so no frame is built without its
        // texts.
        try {
            konfig = KonfigFactory.getKonfig("DE.gardetro.util.propertyeditor.GUIRes");
        } catch (Exception e) {
            throw new DegRTException(e);
        }
        
        contr = aContr;
        // Enables window events for this frame, in addition to the closing listener that jbInit
        // adds.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // A failure here is only printed, so the frame may come up partly built.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Beendet die Anwendung, falls ungespeicherte Aenderungen verworfen werden duerfen.
     * @param e
     */
    public void schliessenMenuItem_actionPerformed(AWTEvent e) {
        // okToAbandon may save first. A cancel keeps the application running, and System.exit ends
        // the whole JVM, not just this window.
        if (okToAbandon()) {
            System.exit(0);
        }
    }
    
    /**
     * Sets the statusBarTitle.
     * @param aString
     */
    public void setStatusBarTitle(String aString) {
        // A null text is ignored and the previous status stays visible.
        if (aString != null) {
            jLabelState.setText(aString);
        }
    }
    
    
    /**
     * Sets the exists.
     * @param exists The exists to set
     */
    public void setExists(boolean exists) {
        // True once editInit has built the cards; while false, the next leaf selection builds
        // them.
        this.exists = exists;
    }

    /**
     * Zeige Info-Fenster.
     *
     * @param e Action event
     */
    public void infoMenuItem_actionPerformed(ActionEvent e) {
        GUIPropertyEditor_Infodialog dlg = new GUIPropertyEditor_Infodialog(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // Centers the dialog on the frame. For example, a 550x300 frame at (100,50) and a 300x200
        // dialog give x = 125+100 = 225 and y = 50+50 = 100.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog is modal, so this call returns only after it closes.
        dlg.show();
    }
    
    /**
     * Zeige eine Nachricht in einem Dialog an 
     */
    public void zeigeNachricht(String message) {
        // Shows an information message with no title, attached to the content pane.
        JOptionPane.showInternalMessageDialog(contentPane, message, null, JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Returns the pathByUser.
     * @return String
     */
    public String getPathByUser() {
        JDirectoryChooser dlg = new JDirectoryChooser();
        dlg.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        dlg.setFileHidingEnabled(true);
        dlg.setMultiSelectionEnabled(false);
        dlg.setMinimumSize(new Dimension(100, 100));
        dlg.setPreferredSize(new Dimension(250, 400));
        // Title text comes from the resource key "DirectoryChooser.Title.Text".
        dlg.setDialogTitle(initText("DirectoryChooser.Title"));
        
        int button = dlg.showDialog(this);
        String path = null;
        // Returns null if the user cancels or nothing is selected.
        if ((dlg.getSelectedFile() != null) && (button == JDirectoryChooser.APPROVE_OPTION)) {
            path = dlg.getSelectedFile().getAbsolutePath();
            // Normalizes separators and adds a trailing slash, so C:\data\conf becomes
            // C:/data/conf/.
            path = path.replace('\\', '/') + "/";
        }
        return path;
    }

    
    /**
     * Stores the key names and builds the tree, with a root titled from the resource and one leaf
     * per label entry. The right side stays an empty scroll pane until the first leaf is selected.
     */
    public void conInit(List keyNames) {
        this.keyNames = keyNames;
        
        // Top level name
        DefaultMutableTreeNode top = new DefaultMutableTreeNode(initText("Tree.Root"));
        createNodes(top);
        
        final JTree tree = new JTree(top);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        // Only leaves react. With an empty key list the root is itself a leaf, and showNode then
        // finds no card and no field.
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
                
                if (node == null) {
                    return;
                }
                
                if (node.isLeaf()) {
                    recentSelectedNode = node;
                    
                    // Cards are built only once, on the first leaf selection, because editInit
                    // sets exists to true.
                    if (!exists) {
                        editInit();
                    }
                    
                    showNode();
                }
            }
        });
        
        JScrollPane treeView = new JScrollPane(tree);
        
        treeView.setPreferredSize(new Dimension(180, 80));
        treeView.setMinimumSize(new Dimension(180, 80));
        
        jSplitPane1.setLeftComponent(treeView);
        
        JScrollPane jScrollPaneJSplitPaneRight = new JScrollPane();
        // Placeholder for the right side; editInit replaces it with the card panel.
        jSplitPane1.add(jScrollPaneJSplitPaneRight, JSplitPane.RIGHT);
        jSplitPane1.setBorder(null);
        jSplitPane1.setContinuousLayout(true);
        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        // Both calls make the newly added split pane visible at once.
        contentPane.repaint();
        contentPane.updateUI();
    }
    
    /**
     * Loeschen der gegenwaertigen Konfigurationsanzeige (z. B. bevor eine andere Konfiguration angezeigt wird).
     *
     */
    public void resetConInit() {
        // Removes tree and cards from the window so that conInit can add a split pane for another
        // key list.
        contentPane.remove(jSplitPane1);
        SwingUtilities.updateComponentTreeUI(this);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Frame#setTitle(java.lang.String)
     */
    public void setTitle(String title) {
        // Always prefixes the application name. For example, "Test" becomes "<Applikation.Text> -
        // Test".
        setTitle(title, true);
    }
    
    /**
     * Setzt den Titel, bei defaultTitle mit dem Applikationsnamen davor.
     */
    public void setTitle(String title, boolean defaultTitle) {
        // With defaultTitle false and a null title, the frame title stays empty.
        String str = new String();
        if (defaultTitle) {
            str = initText("Applikation");
        }
        
        if (title != null) {
            if (defaultTitle) {
                // The separator is added only when both a prefix and a title exist.
                str = str.concat( " - ");
            }
            str = str.concat(title);
        }
        super.setTitle(str);
    }
    
    /**
     * Eigentliche Initialisierung.
     */
    private void jbInit() throws Exception {
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout);
        // Closing the window does nothing by itself, so the listener below can route it through
        // okToAbandon and a cancel keeps the frame open.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                schliessenMenuItem_actionPerformed(e);
            }
        });
        
        setSize(new Dimension(550, 300));
        // Shows the application name alone until a title is set.
        setTitle(null, true);
        
        // Each text is looked up as "<key>.Text" in the resource, so "Datei" reads "Datei.Text".
        dateiMenu.setText(initText("Datei"));
        speichernMenuItem.setText(initText("Speichern"));
        konfigMenu.setText(initText("Konfiguration"));
        pcsMenu.setText(initText("ProfilCS"));
        pcsClientMenu.setText(initText("Client"));
        pcsClientHeissMenuItem.setText(initText("Heiss"));
        pcsClientTestMenuItem.setText(initText("Test"));
        pcsServerMenu.setText(initText("Server"));
        pcsServerHeissMenuItem.setText(initText("Heiss"));
        pcsServerTestMenuItem.setText(initText("Test"));
        piMenu.setText(initText("Profident"));
        piClientMenu.setText(initText("Client"));
        piClientHeissMenuItem.setText(initText("Heiss"));
        piClientTestMenuItem.setText(initText("Test"));
        piServerMenu.setText(initText("Server"));
        piServerHeissMenuItem.setText(initText("Heiss"));
        piServerTestMenuItem.setText(initText("Test"));
        schliessenMenuItem.setText(initText("Beenden"));
        bearbeitenMenu.setText(initText("Bearbeiten"));
        rueckgaengigMenuItem.setText(initText("Rueckgaengig"));
        hilfeMenu.setText(initText("Hilfe"));
        infoMenuItem.setText(initText("Info"));
        
        // Each item carries the configuration name that ConfigurationListener hands to the
        // controller.
        pcsClientHeissMenuItem.addActionListener(new ConfigurationListener("ProfilCS.Client.Heiss"));
        pcsClientTestMenuItem.addActionListener(new ConfigurationListener("ProfilCS.Client.Test"));
        pcsServerHeissMenuItem.addActionListener(new ConfigurationListener("ProfilCS.Server.Heiss"));
        pcsServerTestMenuItem.addActionListener(new ConfigurationListener("ProfilCS.Server.Test"));
        piClientHeissMenuItem.addActionListener(new ConfigurationListener("Profident.Client.Heiss"));
        piClientTestMenuItem.addActionListener(new ConfigurationListener("Profident.Client.Test"));
        piServerHeissMenuItem.addActionListener(new ConfigurationListener("Profident.Server.Heiss"));
        piServerTestMenuItem.addActionListener(new ConfigurationListener("Profident.Server.Test"));
        speichernMenuItem.addActionListener(new SaveButtonListener());
        schliessenMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                schliessenMenuItem_actionPerformed(e);
            }
        });
        rueckgaengigMenuItem.addActionListener(new UndoListener()); 
        infoMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                infoMenuItem_actionPerformed(e);
            }
        });

        // Each menu is enabled only if its "enable.<name>" entry parses as true. A missing or
        // other value leaves it disabled.
        pcsMenu.setEnabled(isEnabled("profilcs"));
        pcsClientMenu.setEnabled(isEnabled("profilcs.client"));
        pcsClientHeissMenuItem.setEnabled(isEnabled("profilcs.client.heiss"));
        pcsClientTestMenuItem.setEnabled(isEnabled("profilcs.client.test"));
        pcsServerMenu.setEnabled(isEnabled("profilcs.server"));
        pcsServerHeissMenuItem.setEnabled(isEnabled("profilcs.server.heiss"));
        pcsServerTestMenuItem.setEnabled(isEnabled("profilcs.server.test"));
        piMenu.setEnabled(isEnabled("profident"));
        piClientMenu.setEnabled(isEnabled("profident.client"));
        piClientHeissMenuItem.setEnabled(isEnabled("profident.client.heiss"));
        piClientTestMenuItem.setEnabled(isEnabled("profident.client.test"));
        piServerMenu.setEnabled(isEnabled("profident.server"));
        piServerHeissMenuItem.setEnabled(isEnabled("profident.server.heiss"));
        piServerTestMenuItem.setEnabled(isEnabled("profident.server.test"));

        // Save and Undo stay off until a key is typed, and setKeyTyped keeps them in step with the
        // dirty flag.
        rueckgaengigMenuItem.setEnabled(false);
        speichernMenuItem.setEnabled(false);
        
        bearbeitenMenu.add(rueckgaengigMenuItem);
        pcsClientMenu.add(pcsClientHeissMenuItem);
        pcsClientMenu.add(pcsClientTestMenuItem);
        pcsServerMenu.add(pcsServerHeissMenuItem);
        pcsServerMenu.add(pcsServerTestMenuItem);
        pcsMenu.add(pcsClientMenu);
        pcsMenu.add(pcsServerMenu);
        piClientMenu.add(piClientHeissMenuItem);
        piClientMenu.add(piClientTestMenuItem);
        piServerMenu.add(piServerHeissMenuItem);
        piServerMenu.add(piServerTestMenuItem);
        piMenu.add(piClientMenu);
        piMenu.add(piServerMenu);
        konfigMenu.add(pcsMenu);
        konfigMenu.add(piMenu);
        hilfeMenu.add(infoMenuItem);
        dateiMenu.add(speichernMenuItem);
        dateiMenu.addSeparator();
        dateiMenu.add(konfigMenu);
        dateiMenu.addSeparator();
        dateiMenu.add(schliessenMenuItem);
        jMenuBar1.add(dateiMenu);
        jMenuBar1.add(bearbeitenMenu);
        jMenuBar1.add( hilfeMenu);
        setJMenuBar(jMenuBar1);
        
        jLabelState.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelState.setRequestFocusEnabled(false);
        jLabelState.setBorder(new BevelBorder(BevelBorder.LOWERED));
        jLabelState.setForeground(Color.black);
        jLabelState.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Width 0 is enough because BorderLayout.SOUTH stretches the label to the frame width, and
        // 18 sets the status bar height.
        jLabelState.setPreferredSize(new Dimension(0, 18));
        
        contentPane.add(jLabelState, BorderLayout.SOUTH);
    }
    
    /**
     * Builds one card per label entry in the shared CardLayout panel and registers each key's text
     * field in the field map.
     */
    private void editInit() {
        panelMitCardLayout.setLayout(cardLayout);
        JScrollPane hintergrund = new JScrollPane(); 
        // Each entry needs at least one token, because index 0 is read as the title.
        Iterator iter = getBeschriftungen().keySet().iterator();
        
        while (iter.hasNext())
        {
            String keyName = (String) iter.next();
            String[] labelNamen = (String[]) getBeschriftungen().get(keyName);
            
            JPanel panelFuerCardLayout = new JPanel();
            panelFuerCardLayout.setLayout(new GridBagLayout());
            
            JLabel jLabelTitel = new JLabel();
            jLabelTitel.setText(labelNamen[0]);
           
            // Row 0 is reserved for the title. Each remaining label gets row i, with the label in
            // column 0 and its text field in column 1. A key with only a title gets one text field
            // with an empty label.
            Document gemeinsamesDokument = null;
            // With three tokens, max(3,2) = 3, so i takes 1 and 2. With one token, max(1,2) = 2,
            // so i takes only 1.
            for (int i = 1; i < Math.max(labelNamen.length, 2); i++)
            {
	 
                JLabel jlabel = new JLabel();
                jlabel.setText(i < labelNamen.length ? labelNamen[i] : "");
                panelFuerCardLayout.add(jlabel, new GridBagConstraints(0, i, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
                
                JTextField jTextField = new JTextField();
                jTextField.setMinimumSize(new Dimension(25, 21));
                jTextField.setPreferredSize(new Dimension(150, 21));
                jTextField.setMaximumSize(new Dimension(300, 21));
                jTextField.setRequestFocusEnabled(true);
                // Text set here lands in the field's own document. Later fields then switch to the
                // shared document, which already holds the same text.
                jTextField.setText(contr.getText(keyName));
                if (gemeinsamesDokument == null) {
                    gemeinsamesDokument = jTextField.getDocument();
                } else {
                    jTextField.setDocument(gemeinsamesDokument);
                }
                // Only typed keys set the dirty flag. Text changed through setText, as in undo,
                // does not.
                jTextField.addKeyListener(new KeyAdapter() {
                    public void keyTyped(KeyEvent e) {
                        jTextField_keyTyped(e);
                    }
                });
                panelFuerCardLayout.add(jTextField, new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
                
                // The map holds one text field per key. When a key has several labels, each later
                // put replaces the earlier field, but all fields of that key share one document, so
                // the stored field carries edits made in any of them. Every field of a key starts
                // with the same text from contr.getText(keyName).
                getGeaenderteValues().put(keyName, jTextField);
            }
            // GridBagConstraints fix the position, so adding the title after the rows still places
            // it in row 0.
            panelFuerCardLayout.add(jLabelTitel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		  	
			panelFuerCardLayout.repaint();
			panelFuerCardLayout.updateUI();
            // The title is the card name, matching the tree node text that showNode passes to
            // CardLayout.
            panelMitCardLayout.add(panelFuerCardLayout, labelNamen[0]);
        }
        hintergrund.add(panelMitCardLayout);
        hintergrund.setMinimumSize(hintergrund.getSize());
        jSplitPane1.setRightComponent(hintergrund);
        jSplitPane1.setBorder(null);
        hintergrund.getViewport().add(panelMitCardLayout);
        // Marks the cards as built, so later leaf selections only switch cards.
        setExists(true);
    }
    
    /**
     * Shows the card named by the selected node's text and focuses the field stored for that
     * title. If the card does not exist, CardLayout.show changes nothing.
     */
    private void showNode() {
        if (getRecentSelectedNode() != null) {
            cardLayout.show(panelMitCardLayout, getRecentSelectedNode().toString());
            aktuell = getRecentSelectedTextField(getRecentSelectedNode().toString());
            
            if (aktuell != null)
                aktuell.requestFocus();
        }
    }
    
    /**
     * Linear search over the label map. Returns the field of the first key whose title equals
     * aName, or null if no title matches.
     */
    private JTextField getRecentSelectedTextField(String aName) {
        Iterator iter = getBeschriftungen().keySet().iterator();
        
        while (iter.hasNext()) {
            String item = (String) iter.next();
            String value = ((String[]) getBeschriftungen().get(item))[0];
            
            if (value.equals(aName)) {
                return (JTextField) getGeaenderteValues().get(item);
                
            }
        }
        
        return null;
    }
    
    private boolean isEnabled(String aString) {
        // For example, "profilcs" reads the parameter "enable.profilcs". Boolean treats null or
        // anything other than "true", ignoring case, as false.
        String str = "enable.".concat(aString);
        return new Boolean(konfig.getParam(str)).booleanValue();
    }
    
    private String initText(String aString) {
        // For example, "Info" reads "Info.Text".
        String str = aString.concat(".Text");
        return konfig.getParam(str);
    }
    
    void jTextField_keyTyped(KeyEvent e) {
        setKeyTyped(true);
    }
    
    /**
     * Adds one leaf per label entry. Leaf order follows HashMap iteration, not the order of
     * keyNames.
     */
    private void createNodes(DefaultMutableTreeNode top) {
        DefaultMutableTreeNode keys = null;
        Iterator iter = getBeschriftungen().values().iterator(); 
        
        while (iter.hasNext()) {
            String []nodeName = (String[]) iter.next();
            keys = new DefaultMutableTreeNode(nodeName[0]);
            top.add(keys);
        }
    }
    
    // Zerlegt den Konfigurationswert jedes Schluessels in Titel und Feldbeschriftungen
    private void createBeschriftung() {
       // Splits each key's resource value on whitespace. For example, "Server Host Port" gives
       // {"Server","Host","Port"}.
       Iterator iter = keyNames.iterator();
       
       while (iter.hasNext()) {
           String keyName = (String) iter.next();
           StringTokenizer st = new StringTokenizer(konfig.getParam(keyName));
           // countTokens sizes the array exactly, so the loop fills every slot.
           String []labels = new String[st.countTokens()];
           int i = 0;
           while (st.hasMoreTokens()) {
               labels[i++] = st.nextToken();
           }
           
           // For a duplicate key name, the first entry is kept.
           if (!beschriftung.containsKey(keyName)) {
               beschriftung.put(keyName, (String[])labels);
           }
       }
    }
    
    private void resetBeschriftung() {
        // The next getBeschriftungen call rebuilds the map from keyNames and the resource.
        beschriftung = null;
    }
    
    private DefaultMutableTreeNode getRecentSelectedNode() {
        return recentSelectedNode;
    }
    
    /**
     * Returns true at once if nothing was typed. Otherwise option 0 saves the fields and returns
     * true, option 1 discards and returns true, and Abbrechen or closing the dialog
     * (CLOSED_OPTION, -1) returns false.
     */
    private boolean okToAbandon() {
        if (!isKeyTyped()) {
            return true;
        } 
        
        Object[] options = { "Ja", "Nein", "Abbrechen" };
        int value = JOptionPane.showOptionDialog(this, "Änderungen speichern?", null, JOptionPane.YES_NO_CANCEL_OPTION,
                                                 JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        switch (value) {
            case 0 : // ja
                contr.updateValues(getGeaenderteValues());
                return true;
            
            case 1 : // nein
                return true;
            
            default :
                return false;
        }
    }
    
    /**
     * Builds the map on first use, which needs keyNames to be set.
     */
    private Map getBeschriftungen() {
        if (beschriftung == null) {
           beschriftung = new HashMap();
           createBeschriftung();
        }
        return beschriftung;
    }

    /**
     * Gibt die Map zurueck, in der die geaenderten Werte des Properties gespeichert werden
     * @return Map
     */
    private Map getGeaenderteValues() {
        // Created on first use and then kept for the life of the frame.
        if (geaenderteValues == null) {
            geaenderteValues = new HashMap();
        }
        return geaenderteValues;
    }

    /**
     * Returns the keyTyped.
     * @return boolean
     */
    private boolean isKeyTyped() {
        return keyTyped;
    }

    /**
     * Sets the keyTyped.
     * @param keyTyped The keyTyped to set
     */
    private void setKeyTyped(boolean keyTyped) {
        // The flag and the Save and Undo items are always set together.
        this.keyTyped = keyTyped;
        rueckgaengigMenuItem.setEnabled(keyTyped);
        speichernMenuItem.setEnabled(keyTyped);
    }
        
    /**
     * Switches to the configuration named at construction when its menu item fires.
     */
    class ConfigurationListener implements ActionListener {
        private String configuration;
        
        /**
         * Constructor for ConfigurationListener.
         */
        public ConfigurationListener(String aConfiguration) {
            configuration = aConfiguration;
        }
        
        /**
         * Constructor for ConfigurationListener.
         */
        ConfigurationListener() {
        }
        
        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            // Re-selecting the active configuration does nothing, and because && short-circuits,
            // the save prompt appears only on a real switch.
            if (!configuration.equals(contr.getConfiguration()) && okToAbandon()) {
                // The labels are cleared before the controller switches, so the next access
                // rebuilds them from the current key names.
                resetBeschriftung();
                contr.setConfiguration(configuration);
                setKeyTyped(false);
            }
        }
    }
    
    /**
     * Restores every stored field from the controller's current text for its key.
     */
    class UndoListener implements ActionListener { 
        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if (isKeyTyped()) {
                Iterator iter = getGeaenderteValues().keySet().iterator();
                
                while (iter.hasNext()) {
                    String aKeyName = (String) iter.next();
                    ((JTextField) getGeaenderteValues().get(aKeyName)).setText(contr.getText(aKeyName));
                }
                
                // Shows the selected card again and refocuses its field.
                showNode();
                // setText fires no key events, so the flag is cleared here explicitly.
                setKeyTyped(false);
            } 
        }
    }
    
    /**
     * Hands the field map to the controller and clears the dirty flag, but only when something was
     * typed.
     */
    class SaveButtonListener implements ActionListener {
        /*
         * (non-Javadoc)
         * 
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e) {
            if (isKeyTyped()) {
                contr.updateValues(getGeaenderteValues());
                setKeyTyped(false);
            }
        }
    }
    
    private boolean exists = false;
    private boolean keyTyped = false;
    /**
     * Last selected leaf; showNode uses its text as the card name and title.
     */
    private DefaultMutableTreeNode recentSelectedNode;
    /**
     * Set to the frame's content pane in jbInit.
     */
    JPanel contentPane;
    JPanel panelMitCardLayout = new JPanel();
    /**
     * One card per label entry, each named by its title.
     */
    CardLayout cardLayout = new CardLayout();
    JMenuBar jMenuBar1 = new JMenuBar();
    JMenu dateiMenu = new JMenu();
    JMenuItem speichernMenuItem  = new JMenuItem();
    JMenuItem schliessenMenuItem  = new JMenuItem();
    JMenu bearbeitenMenu = new JMenu();
    JMenuItem rueckgaengigMenuItem  = new JMenuItem();
    JMenu konfigMenu = new JMenu();
    JMenu pcsMenu = new JMenu();
    JMenu pcsClientMenu = new JMenu();
    JMenuItem pcsClientHeissMenuItem  = new JMenuItem();
    JMenuItem pcsClientTestMenuItem  = new JMenuItem();
    JMenu pcsServerMenu = new JMenu();
    JMenuItem pcsServerHeissMenuItem  = new JMenuItem();
    JMenuItem pcsServerTestMenuItem  = new JMenuItem();
    JMenu piMenu = new JMenu();
    JMenu piClientMenu = new JMenu();
    JMenuItem piClientHeissMenuItem  = new JMenuItem();
    JMenuItem piClientTestMenuItem  = new JMenuItem();
    JMenu piServerMenu = new JMenu();
    JMenuItem piServerHeissMenuItem  = new JMenuItem();
    JMenuItem piServerTestMenuItem  = new JMenuItem();
    JMenu hilfeMenu = new JMenu();
    JMenuItem infoMenuItem  = new JMenuItem();
    /**
     * Field that showNode last looked up and focused, or null if the title had no field.
     */
    JTextField aktuell = null;
    BorderLayout borderLayout = new BorderLayout();
    JLabel jLabelState = new JLabel();
    JSplitPane jSplitPane1 = new JSplitPane();
    
    public static final String RCS_REVISION = "$Revision: 260272 $";
    
}
