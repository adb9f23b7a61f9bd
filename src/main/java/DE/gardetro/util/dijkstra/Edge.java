/*
 * A directed, weighted link to a target vertex, read during relaxation.
 */
package DE.gardetro.util.dijkstra;

/**
 * Schnittstelle einer Edge.
 */
public interface Edge<T, V extends Vertex<T,V>>
{
	String RCS_REVISION = "$Revision: 324307 $";

	V getTarget();

	double getWeight();
}
