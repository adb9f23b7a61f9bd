package DE.gardetro.util.net.collection.ejb;

import DE.gardetro.util.ejb.AbstractSessionBean;
import DE.gardetro.util.net.collection.DefaultLazyListHelper;
import DE.gardetro.util.net.collection.LazyListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateful Session Bean zu {@link ListServerEJB}: haelt die Liste auf dem Server und gibt
 * sie der LazyList des Clients blockweise heraus; jedes Element geht durch den
 * {@link LazyListHelper} (ohne Helper der {@link DefaultLazyListHelper}).
 */
public class ListServerEJBBean extends AbstractSessionBean {

    public void ejbCreate(List list, LazyListHelper helper) {
        this.list = list;
        this.helper = (helper == null) ? new DefaultLazyListHelper() : helper;
    }

    public void ejbCreate(List list) {
        ejbCreate(list, null);
    }

    public List get(int offset, int blocklength) {
        int ende = Math.min(offset + blocklength, list.size());
        List block = new ArrayList(Math.max(0, ende - offset));
        for (int i = offset; i < ende; i++) {
            block.add(helper.createSerializable(list.get(i)));
        }
        return block;
    }

    public int size() {
        return list.size();
    }

    private List list;

    private LazyListHelper helper;

    public static final String RCS_REVISION = "$Revision$";
}
