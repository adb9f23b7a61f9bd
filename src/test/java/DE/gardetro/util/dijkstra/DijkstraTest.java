/*
 * Builds a four-vertex graph in which A's direct edges are longer than the chain A-B-C-D. It runs
 * Dijkstra.computePaths from A, then checks the minimal distances, the vertex path to D and the
 * edge path to D.
 */
package DE.gardetro.util.dijkstra;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class DijkstraTest {

    /**
     * Ort adds only a constructor to Vertex, fixing the type parameters to String names and Ort
     * neighbours.
     */
    static class Ort extends Vertex<String, Ort> {
        Ort(String name) {
            super(name);
        }
    }

    static class Weg implements Edge<String, Ort> {
        final Ort ziel;
        final double laenge;

        Weg(Ort ziel, double laenge) {
            this.ziel = ziel;
            this.laenge = laenge;
        }

        public Ort getTarget() {
            return ziel;
        }

        public double getWeight() {
            return laenge;
        }
    }

    @Test
    void kuerzesteWegeVonEinerQuelle() {
        Ort a = new Ort("A"), b = new Ort("B"), c = new Ort("C"), d = new Ort("D");
        Weg ab = new Weg(b, 1), bc = new Weg(c, 2), cd = new Weg(d, 1);
        // A reaches C directly at 5 and D at 10, but via B the costs are 1+2=3 and 3+1=4, so the
        // chain must win.
        a.setEdges(ab, new Weg(c, 5), new Weg(d, 10));
        b.setEdges(bc);
        c.setEdges(cd);
        // D has an empty edge list and so is a dead end.
        d.setEdges();

        Dijkstra.computePaths(a);

        assertEquals(3.0, c.getMinDistance());
        assertEquals(4.0, d.getMinDistance());
        assertEquals(List.of(a, b, c, d), Dijkstra.getShortestPathTo(d));
        // The edge path must return the very Weg objects set up above; Weg does not override
        // equals, so List.equals compares them by identity.
        assertEquals(List.of(ab, bc, cd), Dijkstra.getMinimalEdgesTo(d));
    }
}
