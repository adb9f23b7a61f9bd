package DE.gardetro.util.pdf;

import DE.gardetro.util.degexception.DegRTException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import org.apache.log4j.Logger;
import org.icepdf.core.pobjects.Document;
import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;
import org.icepdf.core.pobjects.security.Permissions;

/**
 * This is a pageable for PDF Files.
 */
public class PDFPrintHelper implements Pageable, Printable {

	private final PageTree pageTree;
	/** world space user rotation */
	private final float userRotation;
	/** flag to fit pdf document to printable area */
	private boolean printFitToMargin;
	/** start print page */
	private int printFromPage = -1;
	/** end print page */
	private int printToPage = -1;
	/** total number of pages to print */
	private int printNumPage = -1;
	/** print format of page */
	private PageFormat pageFormat;
	/** current print page */
	private int printPageCount;
	private final Document doc;
	
	private Logger logger;

	/**
	 * The file must exist and be a regular file. Any failure while loading it is rethrown as
	 * DegRTException.
	 */
	public PDFPrintHelper(File pdfFile) {
		if(pdfFile==null||!pdfFile.isFile()||!pdfFile.exists()) {
			throw new IllegalArgumentException("PDF file to print has to exist.");
		}
		// Runs before the Document is created.
		PDFHelper.initProperties();
		doc = new Document();
		try {
			doc.setFile(pdfFile.getAbsolutePath());
		} catch (Exception e) {
			throw new DegRTException(e);
		}
		this.pageTree = doc.getPageTree();
		userRotation = 0f;
	}

	// Pageable Interface Implementation.
	public int getNumberOfPages() {
		return printNumPage;
	}

	public int getCurrentPage() {
		return printPageCount;
	}

	/**
	 * Sets up the pageable for printing. 
	 * @param printerJob jobs to print
	 * @param copies number of copies 
	 * @param shrinkToPrintableArea is the page shrunk to fit.
	 */
	public boolean setupPrintJob(PrinterJob printerJob, int copies, boolean shrinkToPrintableArea, boolean setupDialog, boolean printDialog, PageFormat docPageFormat) {
		// get the print job
		if (printerJob == null) {
			printerJob = java.awt.print.PrinterJob.getPrinterJob();
		}
		if (docPageFormat == null) {
			docPageFormat = new PageFormat();
		}
		if(setupDialog) {
			pageFormat = printerJob.pageDialog(docPageFormat);
		} else {
			pageFormat = docPageFormat;
		}
		pageFormat = printerJob.validatePage(pageFormat);

		// get the page range
		printFromPage = 0;
		// The range is zero-based. For example, a 5-page document gives pages 0 to 4 and
		// printNumPage 5.
		printToPage = doc.getNumberOfPages() - 1;

		// adjust pint range to zero indexed values.
		printNumPage = printToPage - printFromPage + 1;

		// store the pageable instance
		printFitToMargin = shrinkToPrintableArea;
		// This object serves as both Printable and Pageable. getPrintable and getPageFormat return
		// the same instance and format for every page.
		printerJob.setPrintable(this, pageFormat);
		printerJob.setPageable(this);
		printerJob.setCopies(copies);

		// show print dialog
		boolean isPrintEnabled = true;
		// If the user cancels the dialog, false is returned and the caller should not print.
		if (printDialog) {
			isPrintEnabled = printerJob.printDialog();
			// reset print page numbers
			printFromPage = -1;
			printToPage = -1;
		}

		return isPrintEnabled;
	}

	/**
	 * Paints the current print view into the provided graphic's context.
	 * @param printGraphics context to paint print view to.
	 * @param pageFormat format to print pdf page too.
	 * @param pageIndex pdf page number
	 */

	public int print(Graphics printGraphics, PageFormat pageFormat, int pageIndex) {
		// current page count
		if (printPageCount != pageIndex) {
			// Records the last index the job asked for, which is what getCurrentPage reports.
			printPageCount = pageIndex;
		}

		// under user defined print order
		if (printFromPage >= 0 && printToPage >= 0) {
			// This maps a job page to a PDF page. With printFromPage 2, job page 0 prints PDF page
			// 2.
			pageIndex += printFromPage;
			// reject pages outside of our iteration range
			if (pageIndex < printFromPage || pageIndex > printToPage) {
				return Printable.NO_SUCH_PAGE;
			}
		}

		// make sure we're not asking for a page out of the pdf document's range.
		if (pageIndex >= 0 && pageIndex < pageTree.getNumberOfPages()) {

			Page currentPage = pageTree.getPage(pageIndex);
			try {
				currentPage.init();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Printable.NO_SUCH_PAGE;
			}

			// get the cropBox size in user space units.
			PDimension pageSize = currentPage.getSize(userRotation);
			float pageWidth = (float) pageSize.getWidth();
			float pageHeight = (float) pageSize.getHeight();

			// default zoom is 1.0
			float zoom = 1.0f;

			// location for print paint, can be a furthur constained
			// within printable area.
			Point printLoc = new Point();

			// default zoom is 1.  We force landscape mode by
			// flipping the cropbow rotation by 90 degrees which
			// will cause the cropbox to scale the page to the 
			// best fit
			float rotation = userRotation;
			boolean isPortrate = true;
			// A page wider than tall is painted rotated by -90 degrees. The imageable width and
			// height are swapped below to match.
			if (pageWidth > pageHeight) {
				isPortrate = false;
				rotation -= 90;
			}

			// constraint the page to printable area
			if (printFitToMargin) {

				// get the page size.
				Dimension printableAreaSize;
				if (isPortrate) {
					printableAreaSize = new Dimension((int)pageFormat.getImageableWidth(),
							(int)pageFormat.getImageableHeight());
				} else {
					printableAreaSize = new Dimension((int)pageFormat.getImageableHeight(),
							(int)pageFormat.getImageableWidth());
				}

				// find the width and height zoom ratios,
				// take the min and re-zoom the page
				float zoomRatioWidth = (float)printableAreaSize.width / pageWidth;
				// The smaller ratio keeps the whole page inside the area. For example, area
				// 451x697 and page 595x842 give 0.758 and 0.828, so zoom is 0.758.
				float zoomRatioHeight = (float)printableAreaSize.height / pageHeight;
				// min fit ratio
				zoom = Math.min(zoomRatioWidth, zoomRatioHeight);

				// set the painter location to be the top left of the
				// imageable area
				printLoc.x = (int)pageFormat.getImageableX();
				printLoc.y = (int)pageFormat.getImageableY();
			}

			// translate origin
			printGraphics.translate(printLoc.x, printLoc.y);
			// paint the page
			try {
				currentPage.paint(printGraphics, 2, 2, rotation, zoom);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return Printable.NO_SUCH_PAGE;
			}

			return Printable.PAGE_EXISTS;
		}
		return Printable.NO_SUCH_PAGE;
	}

	public Printable getPrintable(int pageIndex) {
		return this;
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public void print(PrinterJob printerJob, int copies, boolean shrinkToPrintableArea, boolean setupDialog, boolean printDialog, PageFormat docPageFormat) {

		// get the print job
		if (printerJob == null) {
			printerJob = java.awt.print.PrinterJob.getPrinterJob();
		}

		boolean isPrintEnabled = setupPrintJob(printerJob, copies, shrinkToPrintableArea, setupDialog, printDialog, docPageFormat);

		if (isPrintEnabled) {
			pageFormat = printerJob.validatePage(pageFormat);
			printerJob.setPrintable(this, pageFormat);
			try {
				// launch the job.
				printerJob.print();
			} catch (PrinterException e) {
				// Printer errors are rethrown as DegRTException.
				throw new DegRTException(e);
			} finally {
				doc.dispose();
			}
		} else {
			doc.dispose();
		}
	}

	/**
	 * Disposes the document, for callers that set up a print job but do not print it.
	 */
	public void dispose() {
		doc.dispose();
	}

	/**
	 * Print in background thread.  This is one possible option
	 * @param printerJob
	 */
	public void printInBackground(PrinterJob printerJob) {
		// The thread disposes the document when it ends, so start at most one background print per
		// helper.
		Thread printerTask = new PrinterTask(printerJob);
		printerTask.setPriority(Thread.MIN_PRIORITY);
		printerTask.start();
	}

	/**
	 * Checks whether the document may be printed.
	 */
	boolean havePermissionToPrint() {
		// A document without a security manager or permissions counts as printable.
		if (doc == null) {
			return false;
		} else {
			org.icepdf.core.pobjects.security.SecurityManager securityManager = doc.getSecurityManager();
			if (securityManager == null)
				return true;
			Permissions permissions = securityManager.getPermissions();
			if (permissions == null)
				return true;
			return permissions.getPermissions(0);
		}
	}

	public class PrinterTask extends Thread {
		private final PrinterJob printerJob;

		public PrinterTask(PrinterJob printerJob) {
			this.printerJob = printerJob;
		}

		public void run() {
			try {
				// launch the job.
				if (printerJob != null) {
					printerJob.print();
				}
			} catch (PrinterException ex) {
				Logger.getLogger(getClass()).error("", ex);
			}
			// Disposal runs after a completed print and after a PrinterException.
			doc.dispose();
		}

		public void cancel() {
			if (printerJob != null)
				printerJob.cancel();
			// The document is disposed by run() once the print job ends.
		}
	}

	public Logger getLogger() {
		if(logger==null) {
			logger=Logger.getLogger(getClass().getName());
		}
		return logger;
	}
}
