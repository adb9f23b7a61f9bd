package de.dd.fo;

/**
 * Stand-in for fo:layout-master-set of the proprietary de.dd FO library.
 */
public class LayoutMasterSet extends FormattingObject {

    public LayoutMasterSet() {
        super("layout-master-set");
    }

    /** The page master of that name, or null. */
    public PageMaster getPageMaster(String masterName) {
        for (Object o : getElements(PageMaster.class)) {
            if (masterName != null && masterName.equals(((PageMaster) o).getValue("master-name"))) {
                return (PageMaster) o;
            }
        }
        return null;
    }
}
