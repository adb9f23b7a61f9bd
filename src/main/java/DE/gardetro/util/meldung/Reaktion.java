/*
 * Generic one-argument callback; implementers act on the given object in ausfuehren.
 */
package DE.gardetro.util.meldung;

public interface Reaktion<E> {

    String RCS_REVISION = "$Revision: 200631 $";

    public void ausfuehren(E obj);

}
