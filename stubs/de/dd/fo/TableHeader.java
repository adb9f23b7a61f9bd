package de.dd.fo;

/**
 * Stand-in for fo:table-header of the proprietary de.dd FO library.
 */
public class TableHeader extends FormattingObject {

    public TableHeader() {
        super("table-header");
    }
}
