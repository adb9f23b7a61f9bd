package de.dd.fo;

/**
 * Stand-in for fo:block-container of the proprietary de.dd FO library.
 */
public class BlockContainer extends FormattingObject {

    public BlockContainer() {
        super("block-container");
    }

    /** Places the container at the rectangle: top, left, width and height. */
    public void setAbsolutePosition(AbsolutePosition pos) {
        setValue("top", pos.top.toString());
        setValue("left", pos.left.toString());
        setValue("width", pos.right.subtracted(pos.left).toString());
        setValue("height", pos.bottom.subtracted(pos.top).toString());
    }
}
