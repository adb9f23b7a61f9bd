package de.dd.fo;

/**
 * Stand-in for fo:table-row of the proprietary de.dd FO library.
 */
public class TableRow extends FormattingObject {

    public TableRow() {
        super("table-row");
    }
}
