package de.dd.fo;

import de.dd.util.Measure;

import java.util.List;

/**
 * Stand-in for fo:table of the proprietary de.dd FO library: columns, an optional header and
 * the body, in that order.
 */
public class Table extends FormattingObject {

    public Table() {
        super("table");
    }

    /** A table with a column per width and an empty body. */
    public Table(Measure[] columnWidths) {
        this();
        for (int i = 0; i < columnWidths.length; i++) {
            add(new TableColumn(columnWidths[i]));
        }
        add(new TableBody());
    }

    public List getColumns() {
        return getElements(TableColumn.class);
    }

    public TableHeader getHeader() {
        return (TableHeader) first(TableHeader.class);
    }

    /** Sets the header in its place after the columns, replacing one there. */
    public void setHeader(TableHeader header) {
        TableHeader old = getHeader();
        if (old != null) {
            remove(getElements().indexOf(old));
        }
        if (header != null) {
            add(getColumns().size(), header);
        }
    }

    public TableBody getBody() {
        return (TableBody) first(TableBody.class);
    }
}
