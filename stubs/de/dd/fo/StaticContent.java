package de.dd.fo;

/**
 * Stand-in for fo:static-content of the proprietary de.dd FO library.
 */
public class StaticContent extends FormattingObject {

    public StaticContent() {
        super("static-content");
    }
}
