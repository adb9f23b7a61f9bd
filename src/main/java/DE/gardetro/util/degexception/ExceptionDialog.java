package DE.gardetro.util.degexception;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.DegProperties;
import DE.gardetro.util.ejb.EjbHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Diese Klasse zeigt das Exception Dialog an.
 *
 */
public class ExceptionDialog extends JDialog implements TreeSelectionListener {

  private JButton exitButton, copyButton;
  private JTextArea excInformation;
  private JTree excNavigation;
  private ExceptionManager excMngr;
  private Throwable currentException;

  /**
   * Erstellt ein Exception Information Dialog.
   * 
   * @param excMngr der aktuelle ExceptionManager
   * @param exceptionDate die exceptionDate
   */
  protected ExceptionDialog(ExceptionManager excMngr, Date exceptionDate) {
    // Checked only when assertions are enabled.
    assert excMngr != null : "excMngr not null";
    // Fixed at creation. Every stack trace header and clipboard copy shows this time, not the time
    // the individual exception was added.
    this.exceptionDate = exceptionDate;
    setExcMngr(excMngr);
  }

  /**
   * Zeige Dialog an.
   */
  protected void showDialog() {

    Konfig k = getKonfig();
    init(k);
    // The dialog shows the manager's own model, so child nodes added in valueChanged remain there
    // after the dialog closes.
    getExcNavigation().setModel(getExcMngr().getModel());
    // Listeners must be registered before the last row is selected. That selection then already
    // fills the text area through valueChanged.
    initListener(k);

    // letzten Eintrag auswählen...
    getExcNavigation().setSelectionRow(getExcNavigation().getRowCount() - 1);

    // The dialog is modal, so this call blocks until it is disposed.
    setVisible(true);
  }

  /**
   * Initialisierung der GUI-Elementen
   * 
   * @param k die Konfig
   */
  private void init(Konfig k) {

    // Root-Panel für TreeNavigator
    getContentPane().setLayout(new BorderLayout());
    getContentPane().setBackground(Color.lightGray);

    // TreeNavigator Panel
    JPanel treePanel = new JPanel();
    treePanel.setLayout(new BorderLayout());

    // TreeNavigator Panel bestückung mit Nav. + Info-Panel
    JSplitPane p = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(getExcNavigation()), new JScrollPane(getExcInformation()));
    p.setDividerLocation(150);
    p.setAutoscrolls(true);

    // TreeNavigator Panel bestückung
    treePanel.add(p);

    // Zusammenfassungs-Panel
    JPanel textPanel = new JPanel();
    textPanel.setBackground(Color.lightGray);
    textPanel.setLayout(new GridBagLayout());

    // Zusammenfassungs-Panel bestückung
    imageLabel.setIcon(new ImageIcon(getClass().getResource("/" + k.getParam("Error.Icon"))));
    // Error.Icon names a classpath resource resolved from the root because of the leading slash.
    // The icon sits in column 0, row 2, and is two columns wide; a height of 0 is
    // GridBagConstraints.REMAINDER.
    textPanel.add(imageLabel, new GridBagConstraints(0, 2, 2, 0, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 30, 0, 30), 0, 0));

    JTextArea textArea = new JTextArea();
    // The contact text is appended directly to ExceptionMessage without a separator.
    textArea.setText(k.getParam("ExceptionMessage") + getEmpfaengerInformationen(k));
    textArea.setFont(new Font("Arial", Font.PLAIN, 16));

    textArea.setEditable(false);
    textArea.setBackground(Color.lightGray);

    // A gridx of -1 is RELATIVE, which places the text right after the icon. A width of 0 is
    // REMAINDER, and weightx 1 gives it all spare width.
    textPanel.add(textArea, new GridBagConstraints(-1, 2, 0, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 15), 0, 0));

    // Tabbar
    JTabbedPane tabPane = new JTabbedPane();

    tabPane.addTab(k.getParam("MessageTabTitle"), textPanel);
    tabPane.addTab(k.getParam("TreeTabTitle"), treePanel);

    // Button -Panel
    JPanel buttonRoot = new JPanel();
    buttonRoot.setLayout(new BorderLayout());
    buttonRoot.setBackground(Color.lightGray);

    // Button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setBackground(Color.lightGray);

    // Button panel bestückung
    buttonPanel.add(getCopyButton(k), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(12, 12, 12, 0), 0, 0));
    buttonPanel.add(getExitButton(k), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 12, 12), 0, 0));

    // diverse Eigenschaften
    setTitle(k.getParam("DialogTitle"));
    // The two-argument add passes "East" as the BorderLayout constraint.
    buttonRoot.add("East", buttonPanel);

    getContentPane().add("Center", tabPane);
    getContentPane().add("South", buttonRoot);

    // The dialog must be modal before setVisible in showDialog, or that call would not wait.
    setModal(true);

    getContentPane().setVisible(true);

    // Größe setzen und zentriert auf dem Schirm
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The screen terms are multiplied by zero, so the dialog is always 600 by 300. The clamps
    // below only matter on smaller screens.
    setSize(Math.max(600, screenSize.width * 0), Math.max(300, screenSize.height * 0));

    Dimension frameSize = getSize();

    if(frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if(frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // Centers the window: on a 1920 by 1080 screen it is placed at 660, 390.
    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

    // Together with the empty windowClosing handler, this makes the close box do nothing. The exit
    // button is the only way out, and it ends the application.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  /**
   * Liefert Daten des Ansprechpartners f&uuml;r das 
   * Zusammenfassungstext-Panel.
   * 
   * @param k die Konfig
   * @return den Daten des Ansprechpartners
   */
  private String getEmpfaengerInformationen(Konfig k) {
    // Falls back to the offline contact text when the configuration has no
    // Fehlermeldung.Kontakt.Text.
    if(k.hasParam("Fehlermeldung.Kontakt.Text")){
      return k.getParam("Fehlermeldung.Kontakt.Text");
    }
    else {
      return k.getParam("Offline.Fehlermeldung.Kontakt");
    }
  }

  /**
   * Listeners initialisieren.
   * 
   * @param k die Konfig
   */
  private void initListener(final Konfig k) {

    // TreeEvent hinzufügen
    getExcNavigation().addTreeSelectionListener(this);

    // WindowListener hinzufügen
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
      }
    });

    // Exit-Button-Listener
    getExitButton(k).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eae) {
        // stopApplication ends the JVM through System.exit, so nothing placed after it would run.
        dispose();
        getExcMngr().stopApplication();
      }
    });

    // CopyToClipboard-Button-Listener
    getCopyButton(k).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eac) {
        // Copies the exception last selected below the root. Selecting the root leaves the
        // previous one in place, and before any such selection there is none to copy.
        copyToClipboard();
        zeigeInfoDialog(k.getParam("CopyButton.Info"));
      }
    });
  }

  /**
   * Inhalt updaten.
   * 
   * @param node der DefaultMutableTreeNode. Der TreeNode an den der Inhalt anzuheften ist.
   */
  private void updateContent(DefaultMutableTreeNode node) {

    // The root holds only a placeholder exception, so it shows the dialog title instead of a
    // trace.
    if(node.isRoot()) {
      setRootInfo();
      return;
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss,SSS]");
    String date = dateFormat.format(exceptionDate);
    Throwable exc = (Throwable) node.getUserObject();

    setCurrentException(exc);

    // StackTrace erzeugen und Stream umlenken
    StringWriter stackTrace = new StringWriter();
    // This header of date and provider URL matches the one built in copyToClipboard; change both
    // together.
    stackTrace.append(date + System.getProperty("line.separator"));
    stackTrace.append(getConnectedWith() + System.getProperty("line.separator"));
    exc.printStackTrace(new PrintWriter(stackTrace));

    getExcInformation().setText(stackTrace.toString());
    // Selecting the first character moves the caret to the start, keeping the view at the top of
    // the trace.
    getExcInformation().setSelectionStart(0);
    getExcInformation().setSelectionEnd(1);

  }

  /**
   * Liefert, welcher EJB Provider benutzt wird.
   * 
   * @return aktuelle Verbindung
   */
  private String getConnectedWith() {
    return "Connected with: " + EjbHelper.getInstance().getUsedProviderUrlFromContext();
  }

  /**
   * Setzt oberste Node-Elemente.
   */
  private void setRootInfo() {
    StringBuffer buffer = new StringBuffer("\n" + getKonfig().getParam("DialogTitle") + "\n\n");
    getExcInformation().setText(buffer.toString());
  }

  /**
   * Reagiert auf die Auswahl im Exception-Baum: zeigt den Inhalt an und
   * legt bei einer DegRTException deren Ursache als Kindknoten an.
   * 
   * @param tSelEvent das TreeSelectionEvent
   */
  public void valueChanged(TreeSelectionEvent tSelEvent) {

    TreePath selPath = tSelEvent.getPath();
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) selPath.getLastPathComponent();
    Throwable exc = (Throwable) parent.getUserObject();

    // updateContent runs first. Then, for a leaf DegRTException with a cause, the cause becomes
    // its child, so the chain opens one level per selection. Other exception types never get
    // children, and the root has no cause.
    updateContent(parent);

    // Child eventuell anlegen
    if(parent.isLeaf() && exc instanceof DegRTException) {
      Throwable t = ((DegRTException) exc).getCause();
      if(t != null) {
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(t, true);
        parent.add(child);
        if(getExcNavigation().getModel() instanceof DefaultTreeModel) {
          ((DefaultTreeModel) getExcNavigation().getModel()).nodesWereInserted(parent, new int[] {parent.getIndex(child)});
        }
      }
    }
  }

  /**
   * Liefert den exitButton.
   * 
   * @param k Konfig
   * @return den exitButton
   */
  private JButton getExitButton(Konfig k) {
    // Created once; later calls return the same button and ignore k. This way the listener in
    // initListener is attached to the button shown by init. ExitButton.Mnemonic must not be empty,
    // as charAt(0) is read.
    if(exitButton == null) {
      exitButton = new JButton();
      exitButton.setText(k.getParam("ExitButton.Text"));
      exitButton.setMnemonic(k.getParam("ExitButton.Mnemonic").charAt(0));
      exitButton.setToolTipText(k.getParam("ExitButton.ToolTipText"));
      exitButton.setBackground(Color.lightGray);
    }
    return exitButton;
  }

  /**
   * Liefert den copyButton.
   * 
   * @param k Konfig
   * @return den copyButton
   */
  private JButton getCopyButton(Konfig k) {
    // Same lazy pattern as getExitButton; CopyButton.Mnemonic must not be empty.
    if(copyButton == null) {
      copyButton = new JButton();
      copyButton.setText(k.getParam("CopyButton.Text"));
      copyButton.setMnemonic(k.getParam("CopyButton.Mnemonic").charAt(0));
      copyButton.setToolTipText(k.getParam("CopyButton.ToolTipText"));
      copyButton.setBackground(Color.lightGray);
    }
    return copyButton;
  }

  /**
   * Liefert den excInformation.
   * 
   * @return den excInformation
   */
  private JTextArea getExcInformation() {
    if(excInformation == null) {
      excInformation = new JTextArea();
      excInformation.setEditable(false);
    }
    return excInformation;
  }

  /**
   * Liefert den excNavigation.
   * 
   * @return den excNavigation
   */
  private JTree getExcNavigation() {
    if(excNavigation == null) {
      excNavigation = new JTree();

      TreeSelectionModel selModel = new DefaultTreeSelectionModel();
      // Single selection keeps currentException tied to exactly one node.
      selModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      excNavigation.setSelectionModel(selModel);

      DefaultTreeCellRenderer cellRenderer = new DefaultTreeCellRenderer() {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

          super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
          String name = ((DefaultMutableTreeNode) value).getUserObject().getClass().getName();

          // Shows the simple class name, so java.rmi.ConnectException becomes ConnectException. A
          // name without a dot is shown as Exception.
          int indexOfPoint = name.lastIndexOf(46); // 46 == '.'
          setText(indexOfPoint == -1 ? "Exception" : name.substring(indexOfPoint + 1, name.length()));

          return (this);
        }
      };
      excNavigation.setCellRenderer(cellRenderer);
    }
    return excNavigation;
  }

  /**
   * Liefert den excMngr.
   * 
   * @return den excMngr
   */
  protected ExceptionManager getExcMngr() {
    return excMngr;
  }

  /**
   * Liefert den currentException.
   * 
   * @return den currentException
   */
  protected Throwable getCurrentException() {
    return currentException;
  }

  /**
   * Liefert die Konfig-Klasse. 
   * Als QuellParameter wird zunaechst versucht die Datei config.AnwendungRes auf dem Server
   * zu benutzen. Falls dies nicht moeglich ist, wird die lokale Datei config/AnwendungRes verwendet
   * Als zweite Quelle wird die Datei DE.gardetro.util.degexception.ExceptionDialogRes benutzt.
   * 
   * @return the konfig
   */
  private Konfig getKonfig() {
    Konfig k = KonfigFactory.getKonfig();
    // Es wird versucht die Datei auf dem Server zu benutzen.
    if(!DegProperties.getInstance().isStandalone() && isRemoteKonfigAvaiLable) {
      try {
        k.addRemoteParamSource("config.AnwendungRes");
      } catch (Exception e) {
        isRemoteKonfigAvaiLable = false;
        k.addParamSource("config/AnwendungRes");
      }
    }else {
      k.addParamSource("config/AnwendungRes");
    }
    // Added after the application resources on every call.
    k.addParamSource("DE.gardetro.util.degexception.ExceptionDialogRes");
    return k;
  }

  /**
   * Kopiert Datum, Verbindung und StackTrace der aktuellen Exception in die Zwischenablage.
   */
  private void copyToClipboard() {
    SimpleDateFormat dateFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss,SSS]");
    String date = dateFormat.format(exceptionDate);
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    Throwable exc = getCurrentException();
    StringWriter strw = new StringWriter();
    strw.append(date + System.getProperty("line.separator"));
    strw.append(getConnectedWith() + System.getProperty("line.separator"));
    exc.printStackTrace(new PrintWriter(strw));
    StringSelection contents = new StringSelection(strw.toString());
    clipboard.setContents(contents, null);
  }

  /**
   * Liefert die Wurzel zum ausgew&auml;hlten Knoten.
   * 
   * @param tree der JTree
   * @return the root
   */
  private TreeNode getRoot(JTree tree) {
    return ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getRoot();
  }

  /**
   * Zeigt einen Informationsdialog an.
   * 
   * @param info the info
   */
  private void zeigeInfoDialog(String info) {
    JOptionPane.showMessageDialog(getContentPane(), info, "Information", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Setzt excMngr.
   * 
   * @param excMngr de excMngr
   */
  private void setExcMngr(ExceptionManager excMngr) {
    this.excMngr = excMngr;
  }

  /**
   * Setzt currentException.
   * 
   * @param currentException de currentException
   */
  protected void setCurrentException(Throwable currentException) {
    this.currentException = currentException;
  }
  /**
   * Declared here, but initialized before the constructor body runs, like every field initializer.
   */
  private boolean isRemoteKonfigAvaiLable = true;
  private final Date exceptionDate;
  private final JLabel imageLabel = new JLabel();

  /** RCS Version des Objects */
  public static final String RCS_REVISION =
    "$Revision: 427215 $";
}
