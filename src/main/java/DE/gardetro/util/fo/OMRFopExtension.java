package DE.gardetro.util.fo;

import org.apache.fop.fo.FONode;
import org.apache.fop.fo.extensions.ExtensionObj;

/**
 * FO node created by FopElementMapper for deg:omr and deg:omr-duplex.
 */
public class OMRFopExtension extends ExtensionObj {
  private boolean duplex;

  public OMRFopExtension(FONode parent,boolean duplex) {
    super(parent);
    this.duplex = duplex;
  }

  /**
   * FOP checks name and namespace of the node against the element it closes.
   */
  public String getLocalName() {
    return duplex ? "omr-duplex" : "omr";
  }

  public String getNamespaceURI() {
    return FopElementMapper.URI;
  }

}
