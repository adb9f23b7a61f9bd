package de.dd.fo;

import java.util.ArrayList;
import java.util.List;

import de.dd.xml.DefaultNode;

/**
 * Stand-in for fo:page-sequence-master of the proprietary de.dd FO library.
 */
public class PageSequenceMaster extends PageMaster {

    public PageSequenceMaster() {
        super("page-sequence-master");
    }

    /** The i-th simple page master referenced below this master, in document order. */
    public SimplePageMaster getSimplePageMaster(int i) {
        List<SimplePageMaster> found = new ArrayList<>();
        collect(this, found);
        return found.get(i);
    }

    private static void collect(DefaultNode node, List<SimplePageMaster> found) {
        for (Object e : node.getElements()) {
            if (e instanceof MasterReference && ((MasterReference) e).getPageMaster() instanceof SimplePageMaster) {
                found.add((SimplePageMaster) ((MasterReference) e).getPageMaster());
            } else if (e instanceof DefaultNode) {
                collect((DefaultNode) e, found);
            }
        }
    }
}
