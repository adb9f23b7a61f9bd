package de.dd.fo;

import de.dd.util.Measure;

/**
 * Stand-in for a region of a simple page master (region-body, region-before, ...) of the
 * proprietary de.dd FO library.
 */
public class Region extends FormattingObject {

    public Region(String localName) {
        super(localName);
    }

    public void setExtent(Measure extent) {
        setValue("extent", extent == null ? null : extent.toString());
    }
}
