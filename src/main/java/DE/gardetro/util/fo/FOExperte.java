package DE.gardetro.util.fo;

import DE.gardetro.util.degexception.DegRTException;

import de.dd.fo.AbsolutePosition;
import de.dd.fo.Block;
import de.dd.fo.BlockContainer;
import de.dd.fo.ConditionalPageMasterReference;
import de.dd.fo.Document;
import de.dd.fo.Flow;
import de.dd.fo.FormattingObject;
import de.dd.fo.PageMaster;
import de.dd.fo.PageSequence;
import de.dd.fo.PageSequenceMaster;
import de.dd.fo.RepeatablePageMasterAlternatives;
import de.dd.fo.SimplePageMaster;
import de.dd.fo.StaticContent;
import de.dd.fo.Table;
import de.dd.fo.TableBody;
import de.dd.fo.TableColumn;
import de.dd.fo.TableHeader;
import de.dd.fo.Values;
import de.dd.util.Measure;
import de.dd.xml.DefaultNode;
import de.dd.xml.NodeElement;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Title: FOExperte</p>
 * <p>Description:
 * The class FOExperte implements utility methods for formatting objects (FO).
 * The class is a singleton.
 * With the method processFOtoPDF the flow content is rendered to PDF.
 */
public class FOExperte {

  /* ==================== Konstruktoren, Initialisierung ===================== */

  private FOExperte() {

    // Empty
  }

  /**
   * Lazily creates the single instance; the constructor is private.
   */
  public static FOExperte getInstance() {
    if (instance == null) {
      instance = new FOExperte();
    }
    return instance;
  }

  /* ======================= Methoden zur Verarbeitung ==================== */

  /**
   * Process the flow content to PDF.
   * This method doesn't close the output stream.
   *
   * @param facStream
   * @param pdfStream
   */
  public final void processFOtoPDF(InputStream facStream, OutputStream pdfStream) {
      // The output stream is left open for the caller to close.
      renderToPDF(facStream,pdfStream);
  }

  /**
   * Render inputStream to PDF into outputStream.
   *
   * @param inputStream
   * @param outputStream
   */
  public final void renderToPDF(InputStream inputStream,
                                OutputStream outputStream) {
      try {
          JFOToolkit.instance().convertFO2PDF(inputStream, outputStream);
      } catch (Exception e) {
          // Any renderer exception is rethrown as the unchecked DegRTException, so callers need no
          // throws clause.
          throw new DegRTException(e);
      }
  }

  /**
   * Process the flow content to PDF byte[].
   * Not for large FO objects (e.g. with big images) because the
   * content will be hold in memory
   * @param facStream flow content an inputStream (from a formatted document)
   * @return The PDF output stream as a byte[]
   */
  public final byte[] processFOtoPDF(InputStream facStream) {
    return renderToPDFArray(facStream);
  }

  /**
   * Render inputStream to PDF byte[].
   * Dont't use this method for large FO objects (e.g. with big images) because the
   * content will be hold in memory.
   *
   * @param inputStream
   * @return PDF byte[]
   */
  public final byte[] renderToPDFArray(InputStream inputStream) {
      try {
          // The whole PDF is buffered in memory before it is returned.
          ByteArrayOutputStream pdf = new ByteArrayOutputStream();
          processFOtoPDF(inputStream, pdf);
          return pdf.toByteArray();
      } catch (Exception e) {
         throw new DegRTException(e);
      }
  }

  /* ===================== Methoden zur Manipulation von FO's ===============*/


  /**
   * Split the last table in a document.
   * The table is split in separate tables, that are inserted in new PageSequences
   * appended to the document.
   * The separate tables are all filled with at most rowCountRest table rows.
   * Only the original table keeps at most rowCountFirst table rows.
   * If the last table contains at most rowCountFirst table rows, or one of the counts
   * is 0, the document isn't changed and the method returns directly.
   *
   * Postcode: the original PageSequence contains the content before the table and
   * the shortened table. Following PageSequences contain a split table each; the
   * content that followed the table is moved into the last new PageSequence.
   *
   * @param doc The document to be changed
   * @param rowCountFirst Maximum table rows in the first table
   * @param rowCountRest Maximum table rows in all following tables
   */
  public void splitTable(Document doc, int rowCountFirst, int rowCountRest) {
    // A count of zero means the document is not split.
    if (rowCountFirst == 0 || rowCountRest == 0)
      return;
    // Get the last table in the last PageSequence
    PageSequence ps = doc.getLastPageSequence();
    // Only the last table of the last page sequence is considered; earlier tables stay as they
    // are.
    Flow flow = ps.getFlow();
    List tables = flow.getElements(Table.class);
    if (tables.size() == 0)
      return;
    Table table = (Table) tables.get(tables.size() - 1);
    TableBody body = table.getBody();
    // If at most rowCountFirst nothing must be done
    if (body.elementCount() <= rowCountFirst)
      return;
    // Precalculate column widths
    Measure[] colWidths = new Measure[table.getColumns().size()];
    // Widths are read once, so every new table gets the same column layout as the original.
    for (int i = 0; i < table.getColumns().size(); i++) {
      colWidths[i] = ((TableColumn) table.getColumns().get(i)).getWidth();
    }
    // Split the table and insert new tables
    Flow newFlow = null;
    // Each pass adds one page sequence and moves up to rowCountRest rows. Example: 25 rows,
    // rowCountFirst 10, rowCountRest 6 leaves 10 rows in place and creates tables of 6, 6 and 3
    // rows.
    while (rowCountFirst < body.elementCount()) {
      Table newTable = null;
      try {
        // Insert a new PageSequence
        PageSequence newPs = new PageSequence(ps.getPageMaster());
        // New sequences are appended in order, so the split tables follow the row order.
        doc.add(newPs);
        // Copying the master name keeps the new sequence on the same page layout.
        newPs.setValue("master-name", ps.getValue("master-name"));
        newFlow = newPs.getFlow();
        newTable = new Table(colWidths);
        // Copy the table header from the original table
        if (table.getHeader() != null) {
          // Each new table gets its own clone of the header; a CloneNotSupportedException is
          // rethrown as DegRTException below.
          newTable.setHeader((TableHeader) table.getHeader().clone());
        }
        //Ditto table attributes
        newTable.copyAttributes(table);
        // Copy the static content for the page sequence
        if (ps.getStaticContent(Values.REGION_BEFORE) != null) {
          // The header and footer regions of the original sequence are repeated on each new
          // sequence.
          newPs.addStaticContent(ps.getStaticContent(Values.REGION_BEFORE));
        }
        if (ps.getStaticContent(Values.REGION_AFTER) != null) {
          newPs.addStaticContent(ps.getStaticContent(Values.REGION_AFTER));
        }
      }
      catch (CloneNotSupportedException ex) {
        throw new DegRTException(ex);
      }
      // Copy table lines to the new PageSequence
      // Remove lines from the old PageSequence
      for (int inTable = 0; inTable < rowCountRest && rowCountFirst < body.elementCount(); inTable++) {
        // Rows are always taken from index rowCountFirst; after the remove the next row moves into
        // that index, so the first rowCountFirst rows stay.
        newTable.getBody().add(body.getRow(rowCountFirst));
        body.remove(rowCountFirst);
      }
      // After the loop newFlow is the flow of the last new sequence. The check above guarantees at
      // least one pass, so newFlow is set before the move below.
      newFlow.add(newTable);
    }
    // Move all formatting objects, that follow the table from the old PageSequence
    // to the new PageSequence
    boolean verschieben = false;
    int i = 0;
    // i only advances while not moving, because flow.remove(i) shifts the next element into index
    // i. The flag is set after the table itself has been handled, so the table stays in the old
    // flow.
    while (i < flow.elementCount()) {
      Object element = flow.getElements().get(i);
      if (verschieben) {
        newFlow.getElements().add(element);
        flow.remove(i);
        if (element instanceof NodeElement) {
          ((NodeElement) element).setParent(newFlow);
        }
      } else {
        i++;
      }
      // Once the table has been passed the flag stays true for all remaining elements.
      verschieben = verschieben | element == table;
    }
  }

  /**
   * Ensure that the last pagesequence of a document contains an even number of pages
   * @param doc
   */
  public void forceLastPageNumberEven(Document doc) {
    PageSequence lastPS = doc.getLastPageSequence();
    // XSL-FO "end-on-even" makes the formatter add a blank page when the sequence would end on an
    // odd page.
    lastPS.setValue("force-page-count", "end-on-even");
    // check the page master for the last document - it must be a simple page master!
    PageMaster ps = lastPS.getPageMaster();
    // Only a SimplePageMaster is accepted, because its page height and width are copied for the
    // blank page.
    if (!(ps instanceof SimplePageMaster)) throw new DegRTException("PageMaster of last PageSequence must be SimplePageMaster");

    try {

      // Page master for the padding page, sized like the page master of the last sequence.
      SimplePageMaster emptySPM = new SimplePageMaster();
      emptySPM.setHeight(((SimplePageMaster) ps).getPageHeight());
      emptySPM.setWidth(((SimplePageMaster) ps).getPageWidth());

      doc.getLayoutMasterSet().add(emptySPM);
      PageSequenceMaster psm = new PageSequenceMaster();
      doc.getLayoutMasterSet().add(psm);
      RepeatablePageMasterAlternatives rpma = new RepeatablePageMasterAlternatives();
      // The original master is used for pages with content and the empty one for blank pages; the
      // alternatives repeat for the whole sequence.
      ConditionalPageMasterReference notBlank = new ConditionalPageMasterReference(ps);
      notBlank.setBlankOrNot(Values.NOT_BLANK);
      rpma.add(notBlank);
      ConditionalPageMasterReference blank = new ConditionalPageMasterReference(emptySPM);
      blank.setBlankOrNot(Values.BLANK);
      rpma.add(blank);

      psm.add(rpma);
      // set/exchange the new page master sequence
      doc.getLastPageSequence().setPageMaster(psm);
      psm.setValue("master-name",psm.getMasterName());
    }
    catch (Exception ex) {
      throw new DegRTException(ex);
    }
  }

  /**
   * Adds an optical mark (deg:omr, or deg:omr-duplex when duplex) as static content in the start
   * region of every page sequence. Only the first simple page master of each sequence is adjusted.
   */
  public void insertOpticalMark(Document doc, boolean duplex) {
    // Linker unterer Rand
    Measure xPos = new Measure(Measure.MM,2.0);
    // Target position of the mark on the page: 2 mm from the left and 205 mm from the top.
    Measure yPos = new Measure(Measure.MM,205.0);
    // copy static content to all pages
    Iterator it = doc.getPageSequences().iterator();
    while (it.hasNext()) {
      PageSequence ps = (PageSequence) it.next();
      SimplePageMaster pm = ps.getPageMaster().getSimplePageMaster(0);
      // give the start region an extent (1cm) to position absolute correctly
      pm.getRegionStart().setExtent(new Measure(Measure.CM,1.0));
      // draw static content
      // position using absolute containers is always a pain :-(
      Measure yOff = yPos.subtracted(pm.getMargin().getMarginTop());
      Measure xOff = xPos.subtracted(pm.getMargin().getMarginLeft());
      AbsolutePosition pos =
        new AbsolutePosition(yOff, xOff.added(new Measure(Measure.CM,1.5)),
                             yOff.added(new Measure(Measure.CM,8.0)), xOff);
      BlockContainer absContainer=new BlockContainer();
      // set absolute position for first container block
      absContainer.setAbsolutePosition(pos);
      absContainer.setValue("position","absolute");
      // Must match FopElementMapper.URI so that the omr elements are mapped to OMRFopExtension.
      absContainer.setValue("xmlns:deg","http://data-experts.de/fop/extensions");
      // generate and add foreign node
      DefaultNode omrNode;
      // switch to support duplex mark elements
      if (duplex)
        omrNode = new DefaultNode("deg:omr-duplex");
      else
        omrNode = new DefaultNode("deg:omr");
      Block b=new Block();
      b.addUnsafe(omrNode);
      absContainer.add(b);
      // generate a static content and add the container to the specified region
      StaticContent opticalMark = new StaticContent();
      opticalMark.add(absContainer);
      ps.addStaticContent(Values.REGION_START, opticalMark);
    }
  }

  /**
   * Lege eine Reihe von Dokumenten aneinander. Wenn die Seitennummerierung
   * je Dokument neu beginnen soll, so ist der Parameter restartNumbering auf
   * <code>true</code> zu setzen.
   */
  public Document link(List docs, boolean restartNumbering) {
    // A null or empty list gives null.
    if (docs == null || docs.isEmpty())
      return null;
    Document result = null;
    Iterator itDocs = docs.iterator();
    while (itDocs.hasNext()) {
      Document next = (Document) itDocs.next();
      // The first document becomes the result and all others are appended to it, so the first list
      // element is itself changed.
      if (result == null) {
        result = next;
      }
      else {
        result.append(next, restartNumbering);
      }
    }
    return result;
  }

  /**
   * Retourniert den Inhalt der "flow"-Elemente des Dokuments als Array
   * von Formatting Objects
   * @param doc Dokument mit Seitenbeschreibung
   * @return Inhalt der einzelnen Seiten
   */
  public FormattingObject[] getFlowContent(Document doc) {
    List content = new ArrayList();
    Iterator pss = doc.getPageSequences().iterator();
    while (pss.hasNext()) {
      PageSequence ps = (PageSequence) pss.next();
      List flow = ps.getFlow().getElements();
      // Sequences whose flow has no element list add nothing.
      if (flow != null)
        content.addAll(flow);
    }
    // Elements keep page sequence order; a document without flow content gives an empty array.
    FormattingObject[] array = new FormattingObject[content.size()];
    return (FormattingObject[]) content.toArray(array);
  }

  /* ============================= Attribute ------------------ */
  private static FOExperte instance;

  /*====================== Versionsnummer ===================*/
  public static final String RCS_REVISION = "$Revision: 200822 $";
}
