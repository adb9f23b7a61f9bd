package de.dd.fo;

/**
 * Stand-in for fo:block of the proprietary de.dd FO library.
 */
public class Block extends FormattingObject {

    public Block() {
        super("block");
    }
}
