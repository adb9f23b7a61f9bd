package DE.gardetro.util;

import DE.gardetro.util.degexception.DegRTException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * teilt die Ergebnismenge in Bloecke auf. 
 */
public class RemoteEditableLongList extends DifferenceList
{
    /**
     * Konstruktor 
     * @param server vom Server
     * @param blockSize mit der von den Bloecken geholt werden soll
     */
    public RemoteEditableLongList(RemoteEditableLongListServer server, int blockSize)
    {
        this(blockSize);
        setServer(server);
    }

    /**
     * Konstruktor 
     * @param blockSize mit der von den Bloecken geholt werden soll
     */
    public RemoteEditableLongList(int blockSize)
    {
        super();
        setBlockSize(blockSize);
    }

    /**
     * holt die Ids vom Server und speichert die Ergebnismenge
     */
    public synchronized void loadIds(Map filter)
    {
        try
        {
            // After loading, every position holds a Long id. get() later replaces these ids block
            // by block with the values from the server. Any exception is wrapped in
            // DegRTException.
            clear();
            addAll2Current(getServer().loadIds(filter));
        }
        catch (Exception e)
        {
            throw new DegRTException(e);
        }
    }

    /**
     * laedt bei Bedarf ab dem Index einen Block von Werten vom Server nach.
     */
    public Object get(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IndexOutOfBoundsException();
        }

        // With blockSize 10, index 5 and size 12, at most the ids at 5..11 are loaded. Positions
        // already loaded end the block early, and an already-loaded index triggers no server call
        // at all.
        List ids = ermittleIds(index);
        if (ids.size() > 0)
        {
            List values = loadValues(ids);
            // Relies on the server returning the values in the order of ids. A shorter result
            // fills only the first positions.
            for (int i = index; i < index + values.size(); i++)
            {
                set(i, values.get(i - index));
            }
        }
        
        return super.get(index);
    }

    /**
     * Collects up to blockSize consecutive Long entries from index onward. It stops at the end of
     * the list or at the first entry that is no longer a Long, because that entry has already been
     * replaced by a value.
     */
    private List ermittleIds(int index)
    {
        List ids = new ArrayList();
        for (int i = index; i < index + getBlockSize() && i < size(); i++)
        {
            Object object = super.get(i);
            if (object instanceof Long)
            {
                ids.add(object);
            }
            else
            {
                break;
            }
        }
        
        return ids;
    }
    
    private synchronized List loadValues(List ids)
    {
        try
        {
            return getServer().loadValues(ids);
        }
        catch (Exception e)
        {
            throw new DegRTException(e);
        }
    }

    
    /*******
     * 
     * Getter & Setter
     *******/
    
    /**
     * @param server The server to set.
     */
    public void setServer(RemoteEditableLongListServer server)
    {
        this.server = server;
    }

    /**
     * @return Returns the server.
     */
    public RemoteEditableLongListServer getServer()
    {
        return server;
    }
    /**
     * @param blockSize The blockSize to set.
     */
    public void setBlockSize(int blockSize)
    {
        this.blockSize = blockSize;
    }

    /**
     * @return Returns the blockSize.
     */
    public int getBlockSize()
    {
        return blockSize;
    }
    
    private RemoteEditableLongListServer server;
    private int blockSize;
    
    // CVS-Info
    public static final String RCS_REVISION = "$Revision: 260272 $";

}
