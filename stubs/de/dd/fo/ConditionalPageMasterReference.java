package de.dd.fo;

/**
 * Stand-in for fo:conditional-page-master-reference of the proprietary de.dd FO library.
 */
public class ConditionalPageMasterReference extends MasterReference {

    public ConditionalPageMasterReference(PageMaster pageMaster) {
        super("conditional-page-master-reference", pageMaster);
    }

    /** Values.BLANK or Values.NOT_BLANK. */
    public void setBlankOrNot(String blankOrNot) {
        setValue("blank-or-not-blank", blankOrNot);
    }
}
