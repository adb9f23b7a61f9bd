package DE.gardetro.util.messaging;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TopicFilterTable is a simple definition of topics with assigned objects to
 * them.<br>
 * All clients are registering themself at this table to receive messages according
 * to the assigned filter.
 * <br>
 * Clients are represented by any object.
 * <br>
 * The table can be queried for acceptable filters by specifying a topic. As
 * result every client having a filter that accepts this topic is returned.
 * <br/>
 * The TopicFilterTable throws an {@link TopicFilterTableEvent} when a filter
 * was added or removed.
 */
public class TopicFilterTable implements MessageFilter
{
    /**
     * Kept in insertion order and guarded by synchronizing on this list. The same filter and
     * client pair may appear more than once.
     */
    private final List<Entry> entries;
    /**
     * A copy-on-write list, safe to change while events are fired. Listeners run inside the entries lock when fired from remove, but outside
     * it when fired from add.
     */
    private final Collection<TopicFilterTableListener> listeners;

    public static final String RCS_REVISION = "$Revision: 260272 $";


    public TopicFilterTable()
    {
        this.entries   = new LinkedList<Entry>();
        this.listeners = new CopyOnWriteArrayList<TopicFilterTableListener>();
    }


    /**
     * Adds a topic to this table, that contains also a client to be notified
     * when a notification with the corresponding filter arrives.
     * <br/>
     * Every call adds a new entry and informs the listeners.
     *
     * @param filter The filter to be added. Must not be <code>null</code>.
     * @param client The client to be notified.
     */
    public void add(final TopicFilter filter, final Object client)
    {
        // Both checks run before any change, so a rejected call adds nothing and fires no event.
        if (client == null) throw new IllegalArgumentException("Client must not be null");
        if (filter == null) throw new IllegalArgumentException("Filter must not be null");

        // Duplicates are not checked. Adding a pair twice needs two remove(filter, client) calls
        // to clear it.
        synchronized(entries) {entries.add(new Entry(filter, client));}

        // Fired after the lock is released.
        fireEvent(new TopicFilterTableEvent(this, TopicFilterTableEvent.FILTER_ADDED, filter));
    }


    /**
     * Adds a bunch of topics to this table at once. The listeners are
     * notified for each filter.
     *
     * @param filters The filters to be added.
     * @param client The client to be notified.
     */
    public void add(final TopicFilter[] filters, final Object client)
    {
        if (client == null) throw new IllegalArgumentException("Client must not be null");
        // A null or empty array does nothing, but a null client is still rejected first. A null
        // element throws partway through, and the filters before it stay added.
        if (filters == null || filters.length == 0) return;

        for (int i = 0; i < filters.length; i++)
            add(filters[i], client);
    }


    /**
     * Removes this filter together with all clients assigned to it.
     *
     * @param filter The filter to be removed.
     */
    public void remove(final TopicFilter filter)
    {
        if (filter == null) throw new IllegalArgumentException("Filter must not be null");

        synchronized(entries)
        {
            // Removes every entry with an equal filter and fires one event for each. A filter
            // shared by three clients gives three FILTER_REMOVED events.
            for (Iterator<Entry> i = entries.iterator(); i.hasNext(); )
            {
                Entry e = i.next();

                if (e.filter.equals(filter))
                {
                    i.remove();
                    fireEvent(new TopicFilterTableEvent(this, TopicFilterTableEvent.FILTER_REMOVED, filter));
                }
            }
        }
    }


    /**
     * Removes the first entry with this filter and this client.
     *
     * @param filter The filter to be removed.
     * @param client The client the filter is assigned to.
     */
    public void remove(final TopicFilter filter, final Object client)
    {
        if (client == null) throw new IllegalArgumentException("Client must not be null");
        if (filter == null) throw new IllegalArgumentException("Filter must not be null");

        synchronized(entries)
        {
            for (Iterator<Entry> i = entries.iterator(); i.hasNext(); )
            {
                Entry e = i.next();

                // Only the first matching entry is removed; the early return stops the loop.
                if (e.filter.equals(filter) &&
                    e.client.equals(client))
                {
                    i.remove();
                    fireEvent(new TopicFilterTableEvent(this, TopicFilterTableEvent.FILTER_REMOVED, filter));
                    return;
                }
            }
        }
    }


    /**
     * Removes a client from the table. All its filters are removed.
     *
     * @param client The client to be fully removed.
     */
    public void removeClient(final Object client)
    {
        if (client == null) throw new IllegalArgumentException("Client must not be null");

        synchronized(entries)
        {
            for (Iterator<Entry> i = entries.iterator(); i.hasNext(); )
            {
                Entry e = i.next();
                // Like the other removals, this fires one event for each removed entry.
                if (e.client.equals(client))
                {
                    i.remove();
                    fireEvent(new TopicFilterTableEvent(this, TopicFilterTableEvent.FILTER_REMOVED, e.filter));
                }
            }
        }
    }


    /**
     * Decides, if a filter accept this topic for at least on filter.
     *
     * @param msg The Envelope containing the topic to be tested.
     * @return <code>true</code>, if at least on filter accepts the topic of the
     *         message.
     */
    public boolean accept(final Envelope msg)
    {
        // The envelope must be non-null; only its topic is tested.
        return accept(msg.getTopic());
    }


    /**
     * Decides, if a filter accept this topic for at least on filter.
     *
     * @param t The topic to be tested.
     * @return <code>true</code>, if at least on filter accepts this topic.
     */
    public boolean accept(final Topic t)
    {
        synchronized(entries)
        {
	        for(Iterator<Entry> i = entries.iterator(); i.hasNext();)
	        {
	            Entry e = i.next();

	            // Stops at the first filter that accepts.
	            if (e.filter.accept(t)) return true;
	        }
        }

        return false;
    }


    /**
     * Determines, if this filter is part of this table.
     *
     * @param filter The filter to be searched for.
     * @return <code>true</code>, if this filter is part of this table.
     */
    public boolean contains(TopicFilter filter)
    {
        synchronized(entries)
        {
            for (Iterator<Entry> i = entries.iterator(); i.hasNext();)
            {
                Entry e = i.next();

                if (e.filter.equals(filter)) return true;
            }
        }

        return false;
    }


    /**
     * Determines, if this filter is part of this table for this client.
     *
     * @param filter The filter to be searched for.
     * @param client The client the filter is assigned to.
     * @return <code>true</code>, if this filter is part of this table.
     */
    public boolean contains(TopicFilter filter, Object client)
    {
        synchronized(entries)
        {
	        for (Iterator<Entry> i = entries.iterator(); i.hasNext();)
	        {
	            Entry e = i.next();

	            if (e.filter.equals(filter) &&
	                e.client.equals(client)) return true;
	        }
        }

        return false;
    }


    /**
     * Determines, if this client is part of this table.
     *
     * @param client The client to be searched for.
     * @return <code>true</code>, if this client is part of this table.
     */
    public boolean containsClient(final Object client)
    {
        synchronized(entries)
        {
            for (Iterator<Entry> i = entries.iterator(); i.hasNext();)
            {
                Entry e = i.next();

                if (e.client.equals(client)) return true;
            }
        }

        return false;
	}


    /**
     * Adds a new object to the listeners of this table.
     *
     * @param l The listener to be added.
     */
    public void addListener(final TopicFilterTableListener l)
    {
        // The listener collection is a thread-safe copy-on-write list.
        listeners.add(l);
    }


    /**
     * Removes an object from the listeners of this table.
     *
     * @param l The listener to be removed.
     */
    public void removeListener(final TopicFilterTableListener l)
    {
        listeners.remove(l);
    }


    /**
     * Gets all filters assigned to this table.
     *
     * @return The filters of this table as array.
     */
    public TopicFilter[] getTopicFiltersAsArray()
    {
        TopicFilter[] rc;

        synchronized(entries)
        {
            // The size is read under the same lock as the copy, so the array fits exactly. A
            // filter appears once for each entry that holds it.
            rc = new TopicFilter[entries.size()];

            int idx = 0;
            for (Iterator<Entry> i = entries.iterator(); i.hasNext();) rc[idx++] = i.next().filter;
        }

        return rc;
    }


    /**
     * Gets all clients that receive at least one topic, that pass the filter.
     *
     * @param t The topic to be used for selecting the acceptable filters.
     * @return All clients whose filters accept the topic passed as parameter.
     */
    public Collection<Object> getClients(final Topic t)
    {
        // A client appears once for each of its filters that accepts the topic, so the result can
        // contain duplicates.
        final Collection<Object> rc = new ArrayList<Object>(2);    //most of times are the clients different

        synchronized(entries)
        {
	        for (Iterator<Entry> i = entries.iterator(); i.hasNext();)
	        {
	            Entry e = i.next();

	            if (e.filter.accept(t)) rc.add(e.client);
	        }
        }

        return rc;
    }


    /**
     * Checks whether this table has no entries.
     *
     * @return <code>true</code>, when the table contains no entries.
     */
    public boolean isEmpty()
    {
        // Reads the list without taking its lock.
        return entries.isEmpty();
    }


    /**
     * Listeners run in registration order on the calling thread. An exception from one listener
     * skips the rest and reaches the caller.
     */
    protected void fireEvent(final TopicFilterTableEvent evt)
    {
        Iterator<TopicFilterTableListener> i = listeners.iterator();

        while (i.hasNext()) i.next().onTopicFilterTableEvent(evt);
    }

    /**
     * One single entry of the table, assigning a client to a filter.
     */
    private class Entry
    {
        private final TopicFilter filter;
        private final Object client;

        private Entry(final TopicFilter filter, final Object client)
        {
            super();
            this.filter = filter;
            this.client = client;
        }
    }
}
