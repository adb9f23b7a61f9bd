package de.dd.fo;

import de.dd.util.Measure;

/**
 * Stand-in for the page margins of a simple page master of the proprietary de.dd FO library,
 * read from its margin-top/-left attributes or else the margin shorthand (0 when unset).
 */
public class Margin {

    private final FormattingObject master;

    Margin(FormattingObject master) {
        this.master = master;
    }

    public Measure getMarginTop() {
        return side("margin-top", 0);
    }

    public Measure getMarginLeft() {
        return side("margin-left", 3);
    }

    /** Side index in the CSS order top, right, bottom, left of the margin shorthand. */
    private Measure side(String attribute, int index) {
        Measure m = Measure.parse(master.getValue(attribute));
        if (m == null && master.getValue("margin") != null) {
            String[] parts = master.getValue("margin").trim().split("\\s+");
            int[][] pick = {{0, 0, 0, 0}, {0, 1, 0, 1}, {0, 1, 2, 1}, {0, 1, 2, 3}};
            m = Measure.parse(parts[pick[Math.min(parts.length, 4) - 1][index]]);
        }
        return m != null ? m : new Measure(Measure.MM, 0);
    }
}
