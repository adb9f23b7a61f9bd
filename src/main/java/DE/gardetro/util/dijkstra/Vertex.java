/*
 * Wraps a node object together with its outgoing edges and the mutable distance, predecessor and
 * incoming-edge state that Dijkstra writes. Its natural ordering compares only minDistance, which
 * makes it the priority-queue key. The self-bounded V lets getPrevious return the concrete
 * subtype.
 */
package DE.gardetro.util.dijkstra;

public class Vertex<T, V extends Vertex<T,V>> implements Comparable<V>
{
	private final T nodeObject;
	/**
	 * computePaths iterates this array directly, so setEdges must be called on every vertex it
	 * reaches.
	 */
	private Edge<T, V>[] edges;

	public Vertex(T nodeObject)
	{
		this.nodeObject = nodeObject;
	}

	public String toString()
	{
		return this.nodeObject.toString();
	}

	public int compareTo(V other)
	{
		return Double.compare(minDistance, other.getMinDistance());
	}

	public double getMinDistance()
	{
		return minDistance;
	}

	public void setMinDistance(double minDistance)
	{
		this.minDistance = minDistance;
	}

	public V getPrevious()
	{
		return previous;
	}

	public void setPrevious(V previous)
	{
		this.previous = previous;
	}

	public Edge<T, V> getPreviousEdge()
	{
		return previousEdge;
	}

	public void setPreviousEdge(Edge<T, V> previousEdge)
	{
		this.previousEdge = previousEdge;
	}

	public Edge<T, V>[] getEdges()
	{
		return edges;
	}

	public void setEdges(Edge<T, V>... edges)
	{
		this.edges = edges;
	}

	public T getNodeObject()
	{
		return nodeObject;
	}

	/**
	 * Infinity marks a vertex as unreached; getShortestPathTo on such a vertex returns just that
	 * vertex.
	 */
	private double minDistance = Double.POSITIVE_INFINITY;
	private V previous;
	private Edge<T, V> previousEdge;
	public static final String RCS_REVISION = "$Revision: 340343 $";
}
