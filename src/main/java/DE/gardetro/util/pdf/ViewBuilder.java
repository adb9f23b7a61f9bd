package DE.gardetro.util.pdf;

import DE.gardetro.util.gui.GUIHelper;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.SwingViewBuilder;

/**
 * Reduzierter SwingViewBuilder fuer den PDFViewer.
 */
class ViewBuilder extends SwingViewBuilder {

    
	public ViewBuilder(SwingController controller) {
		// Printing is enabled by default.
		this(controller, true);
	}


	/**
	 * Constructor.  Support for open, open URL and other unneeded functions is
	 * disabled; print and print setup are only offered if printEnabled is set.
	 * @param controller Reference to the SwingController.
	 * @param printEnabled whether print functions are offered.
	 */
	public ViewBuilder(SwingController controller, boolean printEnabled) {
		// printEnabled is assigned after the super constructor, so the build methods below see the
		// flag only when called after construction.
		super(controller);
		this.printEnabled = printEnabled;
	}


	/*
	 * Auf unseren Icon setzen und die Groesse setzen.
	 * @see org.icepdf.ri.common.SwingViewBuilder#buildViewerFrame()
	 */
	@Override
	public JFrame buildViewerFrame() {
		JFrame jFrame = super.buildViewerFrame();
		jFrame.setIconImage(PDFViewer.VIEWER.getImage());
		// The root pane's preferred size comes from getPreferredSize below. pack then sizes the
		// frame around it, and centering uses the packed size.
		jFrame.getRootPane().setPreferredSize(getPreferredSize());
		jFrame.pack();
		jFrame.setLocation(GUIHelper.getCenteredPositionFor(jFrame.getSize().width, jFrame.getSize().height));
		return jFrame;
	}
	
	/**
	 * Returning null leaves the help menu out.
	 */
	public JMenu buildHelpMenu() {
		return null;
	}

	/**
	 * No window menu is offered.
	 *
	 * @return null
	 */
	public JMenu buildWindowMenu() {
		return null;
	}

	/**
	 * No open file button is offered.
	 *
	 * @return null
	 */
	public JButton buildOpenFileButton() {
		return null;
	}



	/**
	 * No open file menu item is offered.
	 *
	 * @return null
	 */
	public JMenuItem buildOpenFileMenuItem() {
	     return null;
	}

	/**
	 * No open URL menu item is offered.
	 *
	 * @return null
	 */
	public JMenuItem buildOpenURLMenuItem() {
	     return null;
	}
	
	
	/**
     * No close menu item is offered.
     *
     * @return null
     */
    public JMenuItem buildCloseMenuItem() {
		return null;
	}


	/**
	* No SVG export menu item is offered.
	*
	* @return null
	*/
	public JMenuItem buildExportSVGMenuItem() {
		return null;
	}

	/**
	 * No link annotation tool button is offered.
	 * 
	 * @return null
	 */
	public JToggleButton buildLinkAnnotationToolButton(){
		return null;
	}

	/**
	 * No annotation tool bar is offered.
	 *
	 * @return null
	 */
	public JToolBar buildAnnotationlToolBar(){
		return null;
	}

	/**
	 * No show/hide tool bar menu item is offered.
	 *
	 * @return null
	 */
	public JMenuItem buildShowHideToolBarMenuItem() {
		return null;
	}

	/**
	 * No show/hide utility pane menu item is offered.
	 *
	 * @return null
	 */
	public JMenuItem buildShowHideUtilityPaneMenuItem(){
		return null;
	}

	/**
	 * Creates the utility pane, containing only the search panel.
	 *
	 * @return utility tabbed pane.
	 */
	public JTabbedPane buildUtilityTabbedPane() {
		// Only the search panel is added, at a preferred size of 250x400.
		JTabbedPane utilityTabbedPane = new JTabbedPane();
		utilityTabbedPane.setPreferredSize(new Dimension(250, 400));

		// append a search panel
		utilityTabbedPane.add(
				messageBundle.getString("viewer.utilityPane.search.tab.title"),
				buildSearchPanel());

		// The pane is registered with the controller only when one is present.
		if (viewerController != null){
			viewerController.setUtilityTabbedPane(utilityTabbedPane);
		}
		return utilityTabbedPane;
	}
    
    @Override
    public JMenuItem buildExitMenuItem() {
    	JMenuItem exitMenuItem = super.buildExitMenuItem();
    	// exitActionListener stays null unless setExitActionListener was called first. Swing
    	// ignores a null listener, so the item then keeps only its base behavior.
    	exitMenuItem.addActionListener(exitActionListener);
    	return exitMenuItem;
	}

    @Override
    public JMenuItem buildPrintSetupMenuItem() {
    	// With printing disabled, the print setup item is left out as well.
    	return printEnabled ? super.buildPrintSetupMenuItem() : null;
    };

	@Override
	public JMenuItem buildPrintMenuItem() {
		if (printEnabled) {
			JMenuItem printMenuItem = super.buildPrintMenuItem();
			// The listener is added alongside whatever the base item already does on click.
			printMenuItem.addActionListener(printActionListener);
			return printMenuItem;
		}
		return null;
	}

	@Override
	public JButton buildPrintButton() {
		if (printEnabled) {
			JButton printButton = super.buildPrintButton();
			printButton.addActionListener(printActionListener);
			return printButton;
		}
		return null;
	}
    

	private static final int DEFAULT_WIDTH = 700;
	private static final int DEFAULT_HEIGHT = 840;

	/**
	 * Liefert die Default-Groesse fuer den Viewer.
	 */
	public Dimension getPreferredSize() {
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: a 1920x1080 screen gives 720x940, and a 1280x800 screen gives 720x736.
		int defaultWidth = Math.min(d.width, 720);
		int defaultHeight = Math.min(d.height - 64, 940);    // 64 for desktop bars
		return new Dimension(defaultWidth, defaultHeight);
	}

	/**Setzt den PrintActionListener. Keine mehrfahrenmeldungen. */
	public void setPrintActionListener(ActionListener printActionListener) {
		// Holds one listener. A new call replaces the old one. It must be set before the print
		// items are built, because they capture the value at that moment.
		this.printActionListener = printActionListener;
	}

	/**
	 * Must be called before buildExitMenuItem to take effect.
	 */
	public void setExitActionListener(ActionListener exitActionListener) {
		this.exitActionListener = exitActionListener;
	}


	private boolean printEnabled = true;

	private ActionListener printActionListener;
	private ActionListener exitActionListener;

}
