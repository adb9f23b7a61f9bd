/*
 * Computes shortest paths from one source vertex by storing each vertex's best distance,
 * predecessor and incoming edge on the vertex itself, then rebuilds routes by following those
 * predecessor links back from a target. computePaths must run before either path method. Only the
 * source is reset, so distances left on other vertices from an earlier run stay in place.
 */
package DE.gardetro.util.dijkstra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

public class Dijkstra
{
	public static final String RCS_REVISION = "$Revision: 324307 $";

	public static <T, V extends Vertex<T,V>> void computePaths(V source)
	{
		source.setMinDistance( 0.0 );
		PriorityQueue<V> vertexQueue = new PriorityQueue<V>();
		vertexQueue.add(source);

		while( !vertexQueue.isEmpty() ) {
			V aktuellerKnoten = vertexQueue.poll();

			// Visit nbrs
			for( Edge<T, V> e : aktuellerKnoten.getEdges() ) {
				V targetVertex = e.getTarget();
				double weight = e.getWeight();
				double distanzDurchAktuellenKnoten = aktuellerKnoten.getMinDistance() + weight;
				// A vertex not yet reached holds positive infinity, so any finite sum through the
				// current vertex beats it.
				if( distanzDurchAktuellenKnoten < targetVertex.getMinDistance() ) {
					// The queue orders by minDistance, so the vertex is taken out before its key
					// changes and added back afterwards; changing the key in place would leave the
					// heap misordered.
					vertexQueue.remove(targetVertex);
					targetVertex.setMinDistance( distanzDurchAktuellenKnoten );
					targetVertex.setPrevious( aktuellerKnoten );
					targetVertex.setPreviousEdge( e );
					vertexQueue.add( targetVertex );
				}
			}
		}
	}

	public static <T, V extends Vertex<T,V>> List<V> getShortestPathTo(V target)
	{
		List<V> path = new ArrayList<V>();
		// The source is reached last, since its previous link is null.
		for( V vertex = target; vertex != null; vertex = vertex.getPrevious() ) {
			path.add( vertex );
		}
	
		Collections.reverse( path );
		return path;
	}

	public static <T, V extends Vertex<T,V>> List<Edge<T, V>> getMinimalEdgesTo(V target)
	{
		List<Edge<T, V>> path = new ArrayList<Edge<T, V>>();
		for( V vertex = target; vertex != null; vertex = vertex.getPrevious() ) {
			path.add( vertex.getPreviousEdge() );
		}
	
		//Für den ersten Knoten (also für den Empty-Knoten) existieren keine Edges.
		//Ent. somit also auch die erste Edge herausnehmen.
		Collections.reverse( path );
		// For A→B→C the list is [BC, AB, null], reversed to [null, AB, BC]; dropping index 0 gives
		// [AB, BC]. For an unreached target the result is empty.
		return path.subList(1, path.size());
	}
}
