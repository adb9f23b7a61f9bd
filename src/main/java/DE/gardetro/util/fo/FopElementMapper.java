package DE.gardetro.util.fo;

import org.apache.fop.fo.ElementMapping;
import org.apache.fop.fo.FONode;

/**
 * Element Mapper
 *
 */
public class FopElementMapper extends ElementMapping {
  /**
   * FOP reads the namespace before it has the mapping initialized, so it is set here already.
   */
  public FopElementMapper() {
    namespaceURI = URI;
  }

  /**
   * {@inheritDoc}
   */
  protected void initialize() {
    // Must equal the namespace declared in FOExperte.insertOpticalMark.
    namespaceURI = URI;
    // FOP leaves the table empty until the mapping fills it
    foObjs = new java.util.HashMap<>();

    // single element omr mark
    foObjs.put("omr", new OMRMaker(false));
    // duplex element omr mark
    foObjs.put("omr-duplex", new OMRMaker(true));
  }

  public static final String URI = "http://data-experts.de/fop/extensions";

  /**
   * One maker per element name; duplex is fixed when the mapping is built and passed to every
   * OMRFopExtension it creates.
   */
  public static class OMRMaker extends ElementMapping.Maker {
    private boolean duplex=false;

    public OMRMaker(boolean duplex) {
      this.duplex = duplex;
    }

    /**
     * {@inheritDoc}
     */
    public FONode make(FONode parent) {return new OMRFopExtension(parent, duplex);}
  }

  public static final String RCS_REVISION = "$Revision: 200631 $";

}
