package DE.gardetro.util.persistence.vbsfevents;

import com.objectmatter.bsf.event.DatabaseListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test listener that notes the events it is told of. */
public class MerkenderListener implements DatabaseListener {

    static final List<Integer> EVENTS = new CopyOnWriteArrayList<Integer>();

    public void databaseEvent(int eventType, Object object) {
        EVENTS.add(Integer.valueOf(eventType));
    }
}
