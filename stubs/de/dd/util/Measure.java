package de.dd.util;

import java.math.BigDecimal;

/**
 * Stand-in for the length of the proprietary de.dd FO library (not served by any registry): a
 * value in one of the units mm, cm, in or pt, with the sums and text forms FOExperte and
 * BarcodeInstreamObject use.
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

    /** Reads an FO length such as "297mm", "2.5cm", "1in" or "12pt"; null when it is none. */
    public static Measure parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        for (int u = 0; u < UNIT_NAMES.length; u++) {
            if (t.endsWith(UNIT_NAMES[u])) {
                try {
                    return new Measure(u, Double.parseDouble(t.substring(0, t.length() - 2).trim()));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public double getValue(int inUnit) {
        return value * MM_PER_UNIT[unit] / MM_PER_UNIT[inUnit];
    }

    public Measure added(Measure m) {
        return new Measure(unit, value + m.getValue(unit));
    }

    public Measure subtracted(Measure m) {
        return new Measure(unit, value - m.getValue(unit));
    }

    /** The length in the given unit, e.g. "1.5cm". */
    public String toString(int inUnit) {
        BigDecimal v = BigDecimal.valueOf(getValue(inUnit)).setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
        return v.toPlainString() + UNIT_NAMES[inUnit];
    }

    public String toString() {
        return toString(unit);
    }
}
