/*
 * Presents a list held by a ListServer as a local ArrayList whose slots start as null placeholders
 * and are filled block by block on demand. Construction asks the server for its size, copies the
 * first block and pads the rest with nulls. After that, get fetches the block holding the index,
 * and also the next block once the index is past the middle of its block. A plain List is first
 * passed to a newly created ListServerEJB, which then serves it.
 */
package DE.gardetro.util.net.collection;

import DE.gardetro.allg.KonfigFactory;
import DE.gardetro.util.degexception.DegRTException;
import DE.gardetro.util.ejb.EjbHelper;
import DE.gardetro.util.net.collection.ejb.ListServerEJBHome;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class LazyList <E> extends ArrayList <E>
{
    /**
     * Calls server.size() remotely to set the initial capacity. A blockSize of zero or less keeps
     * the configured BLOCK_SIZE, which the field initializer has already set by this point.
     */
    public LazyList(ListServer server, int blockSize) throws RemoteException
    {
        super(server.size());
        setServer(server);
        if (blockSize > 0)
            setBlockSize(blockSize);

        initLazyList();
    }

    public LazyList(List<E> list) throws RemoteException
    {
        this(list, null);
    }

    public LazyList(ListServer server) throws RemoteException
    {
        this(server, -1);
    }

    /**
     * helper may be null, as the single-argument constructor passes; it goes with the list into
     * the bean's create call.
     */
    public LazyList(List<E> list, LazyListHelper helper) throws RemoteException
    {
        this(getDefaultServer(list, helper));
    }

    /**
     * Example with block size 10 and at least 21 elements: get(16) checks slot 10 and, if it is
     * null, fetches slots 10 to 19. Because 6 is above half of 10, it then checks slot 20 and, if
     * that is null, fetches slots 20 to 29 before returning slot 16.
     */
    @Override
	public E get(int index)
    {
        int offset = getBlockStart(index);
        if (isBlockStartAtClient(offset))
            getListFromServerAt(offset);

        if (isNearOfBlockEnd(index, offset))
            getListFromServerAt(offset + getBlockSize());

        E o = super.get(index);

        return o;
    }

    @Override
	public Iterator<E> iterator() {
    	return new LazyItr();
    }

    /**
     * Walks by index through the overridden get, so each placeholder's block is fetched when the
     * iterator reaches it; hasNext compares against the full size, placeholders included.
     */
    private class LazyItr implements Iterator<E>
    {
        int cursor = 0;

        int lastRet = -1;

        int expectedModCount = modCount;

        public boolean hasNext() {
        	return cursor != size();
        }

    	public E next() {
            checkForComodification();
            try {
            	int i = cursor;
            	E next = get(i);
            	lastRet = i;
            	cursor = i + 1;
            	return next;
            } catch (IndexOutOfBoundsException e) {
                checkForComodification();
                throw new NoSuchElementException();
            }
        }

        public void remove() {
            if (lastRet < 0)
                throw new IllegalStateException();
            checkForComodification();

            try {
                // Later slots shift on removal while server offsets do not, so they are loaded first.
                loadBlocksFrom(getBlockStart(lastRet));
                LazyList.this.remove(lastRet);
            	// The element that followed the removed one has shifted down into its slot, so the
            	// cursor steps back to stay on it.
            	if (lastRet < cursor)
            		cursor--;
            	lastRet = -1;
            	// ArrayList.remove raised modCount, so the iterator takes the new value to avoid
            	// failing its own next check.
            	expectedModCount = modCount;
            } catch (IndexOutOfBoundsException e) {
		        throw new ConcurrentModificationException();
            }
        }

        final void checkForComodification() {
            if (modCount != expectedModCount)
			    throw new ConcurrentModificationException();
        }
    }

    /**
     * Rounds down to a multiple of the block size, e.g. index 23 with block size 10 gives 20.
     */
    private int getBlockStart(int index)
    {
        return index - (index % getBlockSize());
    }

    private void loadBlocksFrom(int offset)
    {
        for (int start = offset; start < super.size(); start += getBlockSize())
            if (isBlockStartAtClient(start))
                getListFromServerAt(start);
    }

    /**
     * A null in a block's first slot marks the whole block as not yet fetched. Only that slot is
     * checked, so an element that really is null there makes the block be fetched again on every
     * access.
     */
    private boolean isBlockStartAtClient(int offset)
    {
        return super.get(offset) == null;
    }

    /**
     * theNextBlockEnd is the first slot of the next block, capped at the last index. The prefetch
     * applies only past the block's midpoint, e.g. offsets 6 to 9 in a block of 10.
     */
    private boolean isNearOfBlockEnd(int index, int offset)
    {
        int theNextBlockEnd = Math.min(offset + getBlockSize(), super.size() - 1);

        return ((index % getBlockSize() > getBlockSize() / 2) &&
                super.get(theNextBlockEnd) == null);
    }

    /**
     * Example: size 25 and block size 10 give ten fetched elements followed by 15 nulls; if the
     * first fetch returns all 4 elements of a list of size 4, the padding loop, starting at 10,
     * adds nothing.
     */
    private void initLazyList()
    {
        try
        {
            List <E> proxyList = getServer().get(0, getBlockSize());

            for (int i = 0; i < proxyList.size(); i++)
                add(proxyList.get(i));

            for (int i = getBlockSize(); i < getServer().size(); i++)
                add(null);
        }
        catch (RemoteException ex)
        {
            throw new DegRTException("Initialisierung einer LazyList ...");
        }
    }

    /**
     * Overwrites slots with up to blockSize elements starting at offset. ArrayList.set is not a
     * structural change, so modCount stays the same and a running LazyItr is not disturbed.
     */
    private void getListFromServerAt(int offset)
    {
        try
        {
            List li = getServer().get(offset, getBlockSize());

            for (int i = 0; i < li.size(); i++)
                set(offset + i, (E)li.get(i));
        }
        catch (RemoteException re)
        {
            throw new DegRTException("Fehler beim Holen eines Listenblockes vom Server!", re);
        }
    }

    /**
     * Looks up the bean home under the same name as ListServerEJBHome.JNDI_NAME and creates a bean
     * from the list and helper; a failure in either lookup or creation becomes a DegRTException.
     */
    private static ListServer getDefaultServer(List list, LazyListHelper helper)
    {
        try
        {
            ListServerEJBHome home = (ListServerEJBHome)EjbHelper.getInstance().findRemoteObject("DE.gardetro.util.net.collection.ejb.ListServerEJB");
                return home.create(list, helper);
        }
        catch (Exception e)
        {
            throw new DegRTException("Verbindung zur ListServerEJBBean konnte nicht hergestellt werden.", e);
        }
    }

    private ListServer getServer()
    {
        return server;
    }

    private void setServer(ListServer server_opsm)
    {
        server = server_opsm;
    }

    private int getBlockSize()
    {
        return blockSize;
    }

    private void setBlockSize(int blockSize_opsm)
    {
        blockSize = blockSize_opsm;
    }

    private ListServer server;
    /**
     * Read from the BLOCK_SIZE parameter of this class's configuration for every instance, before
     * any constructor body runs.
     */
    private int blockSize = (new Integer(KonfigFactory.getKonfig("DE.gardetro.util.net.collection.LazyList").getParam("BLOCK_SIZE"))).intValue();

    static public final String RCS_REVISION = "$Revision: 400683 $";

}
