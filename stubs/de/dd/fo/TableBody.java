package de.dd.fo;

/**
 * Stand-in for fo:table-body of the proprietary de.dd FO library: its children are the rows.
 */
public class TableBody extends FormattingObject {

    public TableBody() {
        super("table-body");
    }

    public TableRow getRow(int index) {
        return (TableRow) getElements().get(index);
    }
}
