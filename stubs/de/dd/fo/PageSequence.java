package de.dd.fo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for fo:page-sequence of the proprietary de.dd FO library. It holds its page master
 * as an object and writes its name as master-reference; "master-name", the attribute's name in
 * early drafts of XSL-FO, stands for the same.
 */
public class PageSequence extends FormattingObject {

    private PageMaster pageMaster;

    public PageSequence() {
        super("page-sequence");
    }

    /** A page sequence on the master with an empty flow for the body region. */
    public PageSequence(PageMaster pageMaster) {
        this();
        this.pageMaster = pageMaster;
        Flow flow = new Flow();
        flow.setValue("flow-name", Values.flowName(Values.REGION_BODY));
        add(flow);
    }

    public PageMaster getPageMaster() {
        return pageMaster;
    }

    public void setPageMaster(PageMaster pageMaster) {
        this.pageMaster = pageMaster;
    }

    public String getValue(String attribute) {
        if ("master-name".equals(attribute) || "master-reference".equals(attribute)) {
            return pageMaster != null ? pageMaster.getMasterName() : super.getValue("master-reference");
        }
        return super.getValue(attribute);
    }

    public void setValue(String attribute, String value) {
        if ("master-name".equals(attribute)) {
            attribute = "master-reference";
        }
        // a name that is not the held master's names another master; it is looked up on writing
        if ("master-reference".equals(attribute) && pageMaster != null && value != null
                && !value.equals(pageMaster.getMasterName())) {
            pageMaster = null;
        }
        super.setValue(attribute, value);
    }

    public Flow getFlow() {
        return (Flow) first(Flow.class);
    }

    public StaticContent getStaticContent(int region) {
        String flowName = Values.flowName(region);
        for (Object o : getElements(StaticContent.class)) {
            if (flowName.equals(((StaticContent) o).getValue("flow-name"))) {
                return (StaticContent) o;
            }
        }
        return null;
    }

    /** Adds static content for the region its flow-name names, replacing the one there. */
    public void addStaticContent(StaticContent content) {
        List elements = getElements();
        int at = elements.indexOf(getFlow());
        for (Object o : getElements(StaticContent.class)) {
            if (content.getValue("flow-name") != null && content.getValue("flow-name").equals(((StaticContent) o).getValue("flow-name"))) {
                at = elements.indexOf(o);
                remove(at);
                break;
            }
        }
        add(at < 0 ? elements.size() : at, content);
    }

    public void addStaticContent(int region, StaticContent content) {
        content.setValue("flow-name", Values.flowName(region));
        addStaticContent(content);
    }

    protected Map<String, String> attributesForWriting() {
        Map<String, String> a = new LinkedHashMap<>(super.attributesForWriting());
        if (pageMaster != null) {
            a.put("master-reference", pageMaster.getMasterName());
        }
        return a;
    }
}
