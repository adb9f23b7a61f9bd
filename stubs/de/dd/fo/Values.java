package de.dd.fo;

/**
 * Stand-in for the constants of the proprietary de.dd FO library: the regions of a page (index
 * into the flow names) and the values of blank-or-not-blank.
 */
public final class Values {

    public static final int REGION_BODY = 0;
    public static final int REGION_BEFORE = 1;
    public static final int REGION_AFTER = 2;
    public static final int REGION_START = 3;
    public static final int REGION_END = 4;

    static final String[] REGION_NAMES = {"region-body", "region-before", "region-after", "region-start", "region-end"};

    public static final String BLANK = "blank";
    public static final String NOT_BLANK = "not-blank";

    private Values() {
    }

    /** The flow name of the region, e.g. "xsl-region-start". */
    static String flowName(int region) {
        return "xsl-" + REGION_NAMES[region];
    }
}
