package de.dd.fo;

import de.dd.util.Measure;

import java.util.List;

/**
 * Stand-in for fo:simple-page-master of the proprietary de.dd FO library. A new one has a
 * region-body.
 */
public class SimplePageMaster extends PageMaster {

    public SimplePageMaster() {
        super("simple-page-master");
        add(new Region("region-body"));
    }

    public Measure getPageHeight() {
        return Measure.parse(getValue("page-height"));
    }

    public Measure getPageWidth() {
        return Measure.parse(getValue("page-width"));
    }

    public void setHeight(Measure height) {
        setValue("page-height", height == null ? null : height.toString());
    }

    public void setWidth(Measure width) {
        setValue("page-width", width == null ? null : width.toString());
    }

    /** The region-start, added in its place among the regions when missing. */
    public Region getRegionStart() {
        int start = java.util.Arrays.asList(Values.REGION_NAMES).indexOf("region-start");
        List regions = getElements(Region.class);
        int at = 0;
        for (Object o : regions) {
            Region r = (Region) o;
            int order = java.util.Arrays.asList(Values.REGION_NAMES).indexOf(r.getName().substring(3));
            if (order == start) {
                return r;
            }
            if (order < start) {
                at = getElements().indexOf(r) + 1;
            }
        }
        Region r = new Region("region-start");
        add(at, r);
        return r;
    }

    public Margin getMargin() {
        return new Margin(this);
    }

    public SimplePageMaster getSimplePageMaster(int i) {
        return this;
    }
}
