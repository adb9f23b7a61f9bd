package DE.gardetro.util.pdf;

import DE.gardetro.util.Log;
import DE.gardetro.util.gui.GUIHelper;
import DE.gardetro.util.logger.Log4JLogger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.icepdf.ri.common.PrintHelper;
import org.icepdf.ri.common.SwingController;
import org.icepdf.ri.common.WindowManagementCallback;
import org.icepdf.ri.util.PropertiesManager;

import sun.print.PrinterJobWrapper;

/**
 * Fenster zur Anzeige eines PDFDokuments mit optionaler Druckfunktion.
 */
public class PDFViewer extends JFrame {
	/**
	 * Dieses Flag setzt man auf "false", wenn man keine Druckfunktionalität benötigt. 
	 */
	private final boolean printEnabled;
	private final SwingController controller;
	private ViewBuilder factory;
	private PDFDokument dok;

	
	/*
	 * fuer die Tests drin.
	 */
	public static void main(String[] args) {
		Log4JLogger.configureForTestsystem();
		System.out.println("start");
		PDFViewer pdfViewer = new PDFViewer(new PDFDokument(new File("d:/test.pdf")), "PDF-Betrachter", true); 

		// Dokument auf den Viewer legen
		pdfViewer.show();

		// Dier funktionalität für den Druck setzen.
		ActionListener printListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println("Hello printing App.");
			}
		};
		pdfViewer.addPrintActionListener(printListener);
		pdfViewer.removePrintActionListener(printListener);
		
		pdfViewer.setDefaultCloseOperation(EXIT_ON_CLOSE);
		System.out.println("end");
		
	}

	
	
	/**
	 * Konstruktor mit aktivierter Druckfunktion.
	 *
	 * @param dok            Dokument
	 * @param titel          String
	 */
	public PDFViewer(final PDFDokument dok, String titel) {
		this (dok, titel, true);
	}

	/**
	 * Konstruktor mit Flag, ob die Druckfunktion angeboten werden soll oder nicht
	 *
	 * @param dok            Dokument
	 * @param titel          String
	 * @param printEnabled   Druckfunktion anbieten
	 */
	public PDFViewer(final PDFDokument dok, String titel, boolean printEnabled) {
		super(titel);
		this.dok = dok;
		this.printEnabled = printEnabled;
		// The helper is set up before the controller and view builder are created below.
		PDFHelper.initProperties();			// Ungedingt die Vorbereitenden meldode aufrufen.
		controller = new SwingController();
		// The builder reads printEnabled when it builds the menus and toolbar, so the flag must be
		// set before this line.
		factory = new ViewBuilder(controller, this.printEnabled) ;
		// Method for setup printoperations on viewer in parallel to all the pdfmanager actions
		factory.setPrintActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				printButton_actionPerformed(e);
			}
		});
		
		/*
		 * Muss nicht umgesetzt werden.
		 * Multi window should not be used for viewer.
		 */
		controller.setWindowManagementCallback(new WindowManagementCallback() {
			public void bringAllWindowsToFront(SwingController frontMost) {}
			public void bringWindowToFront(int index) {}
			public void disposeWindow(SwingController controller, JFrame viewer, Properties properties) {}
			public PropertiesManager getProperties() { return null; }
			public List getWindowDocumentOriginList(SwingController giveIndex) { return null; }
			public void minimiseAllWindows() { }
			public void newWindow(String path) { }
			public void newWindow(URL url) { }
			// Closing from the viewer disposes this frame, then calls windowClosing with a null
			// event on every registered WindowListener. Listeners must accept a null event.
			public void quit(SwingController controller, JFrame viewer, Properties properties) {
				dispose();
				for (WindowListener listener : getWindowListeners()) {
					listener.windowClosing(null);
				}
			}

		});
		
		// Build failures are only printed. The constructor still returns, and the frame may lack
		// its menu or contents.
		try {
			buildFrame();
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * show the Viewer
	 */
	@Override
	public void show() {
		// open the doc on the view
		showDocument();
		// The document is opened before the frame becomes visible. Every show() call reopens it.
		super.show();
	}
	
	/*
	 * Um auch die ganzen Daten zuweisungen auf null zusetzen.
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		// After dispose, dok is null. A later showDocument or refresh then fails inside its try
		// block and is only logged.
		dok = null;
		factory = null;
		controller.dispose();
		super.dispose();
	}
	
	/**
	 * Open the Document on the Viewer
	 */
	public void showDocument() {
		try {
			// A file source is opened by path. Otherwise the whole byte array, from 0 to length,
			// is opened, with getBezeichnung as its description.
			if (dok.hasFileSource()) {
				controller.openDocument(dok.getFileSource().getPath());
			} else {
				byte[] source = dok.getByteSource();
				controller.openDocument(source, 0, source.length, dok.getBezeichnung(), null);
			}
			
			// make the PrintHelper with the specified attribute sets. DocumentView, PageTree, MediaPrintableArea, 
			controller.getViewModel().setPrintHelper(new PrintHelper(controller.getDocumentViewController().getViewContainer(), 
					controller.getDocument().getPageTree(), controller.getUserRotation(), createDocAttributeSet(), createPrintRequestAttributeSet()));
		}
		catch (Exception e) {
			// No failure reaches the caller. The frame stays open with no document or print helper
			// set.
			Log.logger().error("Opening PDFDokumen failed. No File or byte[] as Source.", e);
		}
	}
	
	/**
	 * Fuer die Folgeseiten. Damit die Doku erneut angezeigt wird.
	 */
	public void refresh() {
		// Reopens the same document and rebuilds its print helper.
		showDocument();
	}

	/*
	 * (non-Javadoc)
	 * Auf null setzen. Sonst zieht sich ueberall der DokBezug durch.
	 */
	@Override
	protected void finalize() throws Throwable {
		dok = null;
		super.finalize();
	}
	
	/**
	 * Build the JMenuBar and ToolBar.
	 */
	private void buildFrame() throws Exception {

		// Build the JMenuBar
		JMenuBar menuBar = factory.buildCompleteMenuBar();
		// A null menu bar leaves the frame without a menu.
		if (menuBar != null) {
			setJMenuBar(menuBar);
		}
		
		// Build the main frame contents.
		getContentPane().setLayout(new BorderLayout());
		factory.buildContents(getContentPane(), true);
		pack();
		// Replaces the packed size with the screen-limited default from getPreferredSize.
		setSize(getPreferredSize());
		setIconImage(VIEWER.getImage());
		// Centering uses the final size, so it must come after setSize.
		setLocation(GUIHelper.getCenteredPositionFor(getSize().width, getSize().height));
		// Closing releases only this frame. main overrides this with EXIT_ON_CLOSE.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE); //DISPOSE_ON_CLOSE 
	}


	/** Default size of frame. */
	private static final int DEFAULT_WIDTH = 960;
	private static final int DEFAULT_HEIGHT = 768;

	/*
	 * (non-Javadoc)
	 * @see java.awt.Container#getPreferredSize()
	 */
	@Override
	public Dimension getPreferredSize() {
		// Example: a 1920x1080 screen gives 960x768, a 1024x768 screen gives 960x704, and an
		// 800x600 screen gives 800x536.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int defaultWidth = Math.min(d.width, DEFAULT_WIDTH);
		int defaultHeight = Math.min(d.height - 64, DEFAULT_HEIGHT);    // 64 for desktop bars
		return new Dimension(defaultWidth, defaultHeight);
	}

	/** Icon for frame. */
	final static ImageIcon VIEWER = new ImageIcon(PDFViewer.class.getResource("images/Viewer.gif"));

	/**
	 * The Vector accepts duplicates, so adding a listener twice makes it run twice per click.
	 * Remove drops only the first match.
	 */
	public void addPrintActionListener(ActionListener printActionListener) {
		this.printActionListeners.add(printActionListener);
	}

	public void removePrintActionListener(ActionListener printActionListener) {
		this.printActionListeners.remove(printActionListener);
	}

	
	/*
	 * Hierueber wird die Druckfunktionaltät des Druckenknopfs gesteuert.
	 */
	private void printButton_actionPerformed(ActionEvent e) {
		// Listeners run in the order they were added. The Vector iterator is fail-fast, so a
		// listener must not add or remove print listeners during dispatch.
		Iterator<ActionListener> it = printActionListeners.iterator();
		while (it.hasNext()) {
			(it.next()).actionPerformed(e);
		}
	}


	/**
	 * Methode um die System DefaultDruckOptionen in den DocumentAttributeSet einzutragen.
	 * MediaSizeName, MediaPrintableArea.
	 */
	private HashDocAttributeSet createDocAttributeSet() {
		// A4 is about 8.27 x 11.69 inches. The printable area covers the full sheet from 0,0 with
		// no margin.
		float size[] = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getSize(MediaSize.INCH);
		HashDocAttributeSet docAttributeSet = new HashDocAttributeSet();
		docAttributeSet.add(MediaSizeName.ISO_A4);
		docAttributeSet.add(new MediaPrintableArea(0f, 0f, size[0], size[1], MediaSize.INCH));
		return docAttributeSet;
	}
	
	/**
	 * Methode um die System DefaultDruckOptionen in das printRequestAttributeSet einzutragen.
	 * PrintQuality, MediaSizeName, MediaPrintableArea, DialogTypeSelection.COMMON, PrinterJobWrapper.
	 */
	private HashPrintRequestAttributeSet createPrintRequestAttributeSet() throws PrinterException {
		float size[] = MediaSize.getMediaSizeForName(MediaSizeName.ISO_A4).getSize(MediaSize.INCH);
		HashPrintRequestAttributeSet printRequestAttributeSet = new HashPrintRequestAttributeSet();
		printRequestAttributeSet.add(PrintQuality.NORMAL);
		printRequestAttributeSet.add(MediaSizeName.ISO_A4);
		printRequestAttributeSet.add(new MediaPrintableArea(0f, 0f, size[0], size[1], MediaSize.INCH));
		printRequestAttributeSet.add(DialogTypeSelection.COMMON);
		// PrinterJobWrapper comes from the JDK-internal sun.print package.
		PrinterJob pj = PrinterJob.getPrinterJob();
		PrintService[] printServices = PrinterJob.lookupPrintServices();
		if( pj != null && printServices.length > 0) {		// Den ersten PrintService setzen, wenn einer vorhanden ist. Sonst wird kein PrinterJobWrapper gesetzt.
			pj.setPrintService(Arrays.asList(PrinterJob.lookupPrintServices()).get(0));
			printRequestAttributeSet.add(new PrinterJobWrapper(pj));
		}
		return printRequestAttributeSet;
	}


	/**
	 * Filled only through add/removePrintActionListener and read on each print click.
	 */
	private final Collection<ActionListener> printActionListeners = new Vector<ActionListener>();
	/**
	 * ExtCSVN
	 */
	public static final String RCS_REVISION = "$Revision: 478760 $";
	
}
