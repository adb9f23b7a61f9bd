/*
 * Picks a processor for a Meldung by its runtime type: list and input messages get their own
 * processors, and any other kind falls through to the generic MeldungProzessor.
 */
package DE.gardetro.util.meldung;

class OldMeldungProzessorSupport implements MeldungProzessorSupport {

    public IMeldungProzessor createProzessor(Meldung meldung) {

        if (meldung instanceof ListeMeldung) {
            return (new ListeProzessor((ListeMeldung) meldung));
        }
        if (meldung instanceof EingabeMeldung) {
            return (new EingabeProzessor((EingabeMeldung) meldung));
        }

        return new MeldungProzessor(meldung);
    }

}
