package de.dd.fo;

import de.dd.util.Measure;

/**
 * Stand-in for the position of an absolutely placed block container of the proprietary de.dd
 * FO library: the rectangle given by its top, right, bottom and left edge.
 */
public class AbsolutePosition {

    final Measure top;
    final Measure right;
    final Measure bottom;
    final Measure left;

    public AbsolutePosition(Measure top, Measure right, Measure bottom, Measure left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }
}
