package DE.gardetro.util.ejb3;

/**
 * Eine Stateful Session Bean (EJB3), die der Client beim Beenden auf dem Server entfernt
 * (siehe AbstractEJBHelper.destroySFSB).
 */
public interface StatefulEJB3 {

    void remove();
}
