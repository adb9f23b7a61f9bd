package de.dd.fo;

/**
 * Stand-in for fo:flow of the proprietary de.dd FO library.
 */
public class Flow extends FormattingObject {

    public Flow() {
        super("flow");
    }
}
