package de.northbit.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Stand-in for the length of the proprietary JFO library de.northbit (not served by any
 * registry): a value in one of the units mm, cm, in or pt, written in any of them.
 */
public class Measure {

    public static final int MM = 0;
    public static final int CM = 1;
    public static final int IN = 2;
    public static final int PT = 3;

    private static final String[] UNIT_NAMES = {"mm", "cm", "in", "pt"};
    private static final double[] MM_PER_UNIT = {1.0, 10.0, 25.4, 25.4 / 72.0};

    private final int unit;
    private final double value;

    public Measure(int unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    /** The length in the given unit, e.g. "1.5cm". */
    public String toString(int inUnit) {
        double v = value * MM_PER_UNIT[unit] / MM_PER_UNIT[inUnit];
        return BigDecimal.valueOf(v).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
                + UNIT_NAMES[inUnit];
    }

    public String toString() {
        return toString(unit);
    }
}
