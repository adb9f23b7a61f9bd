/*
 * Reads every line of a parent reader into a list on first use and then serves the lines from that
 * list through a single iterator. A parse error on one line is stored with that line's number and
 * thrown only when that line is reached, so the lines before it still come out.
 */
package DE.gardetro.util.csv;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * CSV reader buffering the data from a parent reader into a {@link List}.
 */
public class FullBufferedCSVReader implements CSVReader
{
	public static final String RCS_REVISION = "$Revision: 260272 $";
	public FullBufferedCSVReader(CSVReader reader)
	{
		this.parent = reader;
	}

	public void ensureLoaded() throws Exception
	{
		getAllLines();
	}

	public int getLineCount() throws Exception
	{
		return getAllLines().size();
	}

	public boolean hasMoreLines() throws Exception
	{
		return getIterator().hasNext();
	}

	public Object[] nextLine() throws Exception
	{
		// At the end of the buffer this returns null instead of throwing.
		if (getIterator().hasNext())
		{
			current = (CSVLine)iterator.next();
			if (current.hasCSVException())
				throw current.getCSVException();
			return current.getLine();
		}
		return null;
	}

	public int getLineNumber()
	{
		return current == null ? 0 : current.getLineNumber();
	}

	/**
	 * The parent is closed here only if the buffer was never built, because buildLineList already
	 * closes it after reading.
	 */
	public void close() throws Exception
	{
		if (rows == null)
			parent.close();
		rows = null;
		iterator = null;
		current = null;
	}

	protected final List getAllLines() throws Exception
	{
		if (rows == null)
			rows = buildLineList();
		return rows;
	}

	/**
	 * A CSVException from the parent is kept as that line's entry and loading goes on past it; any
	 * other exception ends loading and leaves rows null, so a later call tries again.
	 */
	protected List buildLineList() throws Exception
	{
		LinkedList rows = new LinkedList();
		while (parent.hasMoreLines())
		{
			CSVLine line = null;
			try
			{
				Object[] values = parent.nextLine();
				int lineIndex = parent.getLineNumber();
				line = new CSVLine(lineIndex, values);
			}
			catch (CSVException e)
			{
				line = new CSVLine(parent.getLineNumber(), e);
			}
			rows.add(line);
		}
		parent.close();
		return rows;
	}

	private Iterator getIterator() throws Exception
	{
		if (iterator == null)
			iterator = getAllLines().iterator();
		return iterator;
	}

	private CSVReader parent;
	private List rows;
	private Iterator iterator;
	private CSVLine current;

}
