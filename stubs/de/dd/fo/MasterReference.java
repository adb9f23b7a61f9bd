package de.dd.fo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the de.dd stand-in: an element of a page sequence master that refers to a page master
 * (single-, repeatable- or conditional-page-master-reference), holding the master itself.
 */
public class MasterReference extends FormattingObject {

    private PageMaster pageMaster;

    public MasterReference(String localName, PageMaster pageMaster) {
        super(localName);
        this.pageMaster = pageMaster;
    }

    public PageMaster getPageMaster() {
        return pageMaster;
    }

    void setPageMaster(PageMaster pageMaster) {
        this.pageMaster = pageMaster;
    }

    protected Map<String, String> attributesForWriting() {
        Map<String, String> a = new LinkedHashMap<>(super.attributesForWriting());
        if (pageMaster != null) {
            a.put("master-reference", pageMaster.getMasterName());
        }
        return a;
    }
}
