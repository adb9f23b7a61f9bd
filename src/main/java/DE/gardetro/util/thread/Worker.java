package DE.gardetro.util.thread;

/**
 * Versieht ein pasives Objekt mit einer Methode zum Durchführen einer Aktion.
 * Darüberhinaus gibt es keinen Zusammenhang zwischen Worker- und Objekt.
 * Instanzen werden von einem verwaltenden Dispatcher übergeben.
 *
 *
 *
 * @see Dispatcher
 */
public interface Worker<E> {

    /**
     * Verarbeitet ein einzelnes Objekt, das vom Dispatcher übergeben wurde.
     *
     * @param obj Objekt, das momentan von diesem Worker behandelt wird
     */
    void process(E obj);

    /**
     * End der Klassendeklaration
     */
    static final String RCS_REVISION = "$Revision: 308092 $";
}
