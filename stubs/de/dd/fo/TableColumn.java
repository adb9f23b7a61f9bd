package de.dd.fo;

import de.dd.util.Measure;

/**
 * Stand-in for fo:table-column of the proprietary de.dd FO library.
 */
public class TableColumn extends FormattingObject {

    public TableColumn() {
        super("table-column");
    }

    public TableColumn(Measure width) {
        this();
        setValue("column-width", width == null ? null : width.toString());
    }

    public Measure getWidth() {
        return Measure.parse(getValue("column-width"));
    }
}
