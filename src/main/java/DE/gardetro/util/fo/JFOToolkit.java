package DE.gardetro.util.fo;

import DE.gardetro.allg.Konfig;
import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;

import de.northbit.jfo.Document;
import de.northbit.jfo.env.JFOConfig;
import de.northbit.jfo.importer.ImportParameters;
import de.northbit.jfo.renderer.OutputFormat;
import de.northbit.jfo.renderer.Renderer;
import de.northbit.jfo.renderer.RendererFactory;
import de.northbit.jfo.rtf.RTFImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

/**
 * für JFO Schnittstellen intern.
 * Client Programme und APIs sollen UTIL nur als Interface benutzen.
 */
public class JFOToolkit {

  /**
   * Returns an instance of JFOToolkit
   * @return Returns an valid instance of JFOToolkit
   */
  public static synchronized JFOToolkit instance() {
    // Synchronized so the JFO configuration is loaded by exactly one constructor call.
    if (instance == null) {
      instance = new JFOToolkit();
    }
    return instance;
  }


  /**
   * erzeugt einen neuen RTF Importer, der RTF in RTF konvertiert
   */
  public RTFImporter newRTF2RTFImporter() {
    RTFImporter i = new RTFImporter();
    ImportParameters opt = new ImportParameters();
    opt.setImagePath(getImageDir());
    // The font mapper ids "rtf2rtf" and "rtf2pdf" refer to entries in the loaded JFO
    // configuration.
    opt.setFontMapper(JFOConfig.instance().getFontMapperByID("rtf2rtf"));
    i.setParameters(opt);
    return i;
  }

  /**
   * erzeugt einen neuen RTF Importer, der RTF in PDF konvertiert
   */
  public RTFImporter newRTF2PDFImporter() {
    RTFImporter i = new RTFImporter();
    ImportParameters opt = new ImportParameters();
    opt.setImagePath(getImageDir());
    opt.setFontMapper(JFOConfig.instance().getFontMapperByID("rtf2pdf"));
    i.setParameters(opt);
    return i;
  }

  /**
   * konvertiert ein RTF in ein PDF Stream
   * @param rtfStream
   * @param pdfStream
   */
  public void convertRTF2PDF(InputStream rtfStream, OutputStream pdfStream) throws Exception {
   RTFImporter i = newRTF2PDFImporter();
   // pdfStream is left open for the caller.
   i.importDocument(rtfStream).render(OutputFormat.PDF,pdfStream);
  }

  /**
   * Lässt ein XSL:FO Dokument auf ein PDF rendern.
   * @param foStream
   * @param pdfStream
   * @exception Exception
   */
  public void convertFO2PDF(InputStream foStream, OutputStream pdfStream)
      throws Exception {
    // A renderer is requested on every call.
    Renderer r = RendererFactory.instance().getRenderer(OutputFormat.PDF);
    r.render(foStream, pdfStream, OutputFormat.PDF);
  }

  /**
   * Retourniert das für dieses Dokument gültige imageDir
   */
  public String getImageDir() {
    // Derived on first use from "Pfad.Dokumente" in config.ProfilCS and then cached; e.g.
    // "/data/docs" gives "/data/docs/images" on Unix. Setting null restores this fallback.
    if (imageDir == null) {
      // No imageDir is configured - use "documentDir/images"
      Konfig cfg = KonfigFactory.getKonfig("config.ProfilCS");
      imageDir = cfg.getParam("Pfad.Dokumente") + File.separator + "images";
    }
    return imageDir;
  }

  /**
   * Setzt das für dieses Dokument gültige imageDir. Dieses Verzeichnis,
   * in dessen Unterverzeichnissen Bilder gelegt werden können, muss gesetzt
   * sein, wenn externe Bilder referenziert werden sollen.
   * Wird kein ImageDir gesetzt, so wird das Verzeichnis "images" im DocumentPath
   * des Profils verwendet.
   * @see #getImageDir
   */
  public void setImageDir(String imageDir) {
    this.imageDir = imageDir;
  }

  /**
   * This method merges a list off documents to one document
   *
   * @param docs List off document
   */
  public Document merge2Document(List<Document> docs, boolean restartNumbering) {
    // A null or empty list gives null. Otherwise the first document is changed by appending all
    // others to it.
    if (docs == null || docs.isEmpty())
      return null;
    Document result = null;
    Iterator<Document> itDocs = docs.iterator();
    while (itDocs.hasNext()) {
      Document next = itDocs.next();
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
   * This method merges a list off documents to one document and returns the PDF
   *
   * @param docs List off document
   */
  public byte[] render2PDFArray(List<Document> docs, boolean restartNumbering) throws Exception {
    Document document = merge2Document(docs, restartNumbering);
    ByteArrayOutputStream pdfOutputStream = new ByteArrayOutputStream();
    // A null or empty list leads to a NullPointerException here, because toArray then returns
    // null.
    convertFO2PDF(new ByteArrayInputStream(toArray(document)), pdfOutputStream);
    return pdfOutputStream.toByteArray();
  }

  /**
   * Serializes the document into memory; null gives null, and write failures become
   * DegRTException.
   */
  private byte[] toArray(Document document) {
    if (document == null)
      return null;
    try {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
      document.writeTo(baos);
      baos.close();
      return baos.toByteArray();
    }
    catch (Exception e) {
      throw new DegRTException("Exception while writing into stream",e);
    }
  }

  /**
   * MIME-Type RTF
   */
  public final static String MIME_TYPE_RTF = "text/rtf";

  /**
   * MIME-Type Adobe Acrobat PDF
   */
  public final static String MIME_TYPE_PDF = "application/pdf";

  /* ============================== Felder =============================== */

  /**
   * Pfad auf das aktuelle DocumentImageDir
   */
  private String imageDir;

  private static JFOToolkit instance;

  /**
   * Standardkonstruktor
   */
  private JFOToolkit() {
    // Loads jfo-config-deg.xml from this class's package. On failure the constructor throws,
    // instance stays null, and the next call tries again.
    if (!JFOConfig.loadFrom(JFOToolkit.class.getResource("jfo-config-deg.xml"))) {
      throw new DegRTException("Unable to load JFO-Configuration");
    }
  }





}
