package de.dd.fo;

/**
 * Stand-in for fo:repeatable-page-master-alternatives of the proprietary de.dd FO library.
 */
public class RepeatablePageMasterAlternatives extends FormattingObject {

    public RepeatablePageMasterAlternatives() {
        super("repeatable-page-master-alternatives");
    }
}
