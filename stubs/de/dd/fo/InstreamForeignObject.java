package de.dd.fo;

/**
 * Stand-in for fo:instream-foreign-object of the proprietary de.dd FO library.
 */
public class InstreamForeignObject extends FormattingObject {

    public InstreamForeignObject() {
        super("instream-foreign-object");
    }
}
