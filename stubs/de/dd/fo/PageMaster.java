package de.dd.fo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for a page master (simple page master or page sequence master) of the proprietary
 * de.dd FO library. Page sequences and master references hold the object; its master-name is
 * given on first need.
 */
public abstract class PageMaster extends FormattingObject {

    private static final AtomicInteger NAMES = new AtomicInteger();

    protected PageMaster(String localName) {
        super(localName);
    }

    public String getMasterName() {
        if (getValue("master-name") == null) {
            setValue("master-name", "master-" + NAMES.incrementAndGet());
        }
        return getValue("master-name");
    }

    /** A master is always written with its name. */
    protected java.util.Map<String, String> attributesForWriting() {
        getMasterName();
        return super.attributesForWriting();
    }

    /** Gives the master a new name not used so far. */
    void rename() {
        setValue("master-name", null);
        getMasterName();
    }

    /** The i-th simple page master this master uses. */
    public abstract SimplePageMaster getSimplePageMaster(int i);
}
