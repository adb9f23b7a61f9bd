package DE.gardetro.util.fo;

import java.util.WeakHashMap;

import org.apache.fop.fo.FONode;

/**
 * maintains a root context for all nodes within the same fo-dom.
 *
 *
 * this way the extension get's data for one document from a common provider, while multiple
 * documents are rendered into fo in parallel.
 *
 */
class FopDocumentContext {
  /**
   * With weak keys a context can go away once its FO root is no longer referenced. All access is
   * synchronized on the map.
   */
  private static WeakHashMap rootToContext = new WeakHashMap();

  /**
   * given any node within a fo-dom, return the context of the root element
   */
  public static FopDocumentContext documentContextFor(FONode fo) {
    while (fo.getParent()!=null) fo=fo.getParent();
    // Walking up to the root happens outside the lock; lookup and insert are locked together, so
    // all nodes of one document get the same context.
    synchronized(rootToContext) {
      FopDocumentContext ctx = (FopDocumentContext) rootToContext.get(fo);
      if (ctx==null) {
        ctx = new FopDocumentContext();
        rootToContext.put(fo,ctx);
      }
      return ctx;
    }
  }

  private FopDocumentContext() {}

  /**
   * Per-document state, shared by all nodes of the same FO tree.
   */
  int omrInstanceCounter = 0;
  boolean omrFrontpageMarker = true;



  public static final String RCS_REVISION = "$Revision: 260272 $";

}
