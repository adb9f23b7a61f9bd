package DE.gardetro.util.fo;

import org.apache.fop.fo.FONode;
import org.apache.fop.fo.extensions.ExtensionObj;

/**
 * FO node created by FopElementMapper for deg:omr and deg:omr-duplex.
 */
public class OMRFopExtension extends ExtensionObj {
  public OMRFopExtension(FONode parent,boolean duplex) {
    super(parent);
  }

  public String getLocalName() {
    return null;
  }

}
