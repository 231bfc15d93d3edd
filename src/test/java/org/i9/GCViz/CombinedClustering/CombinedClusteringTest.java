/*
 * Runs CombinedClustering.execute on a small two-ring graph and on a graph with no numeric column,
 * writing to a temporary file and comparing its lines exactly, so cluster order, dimension flags
 * and node order all count. The expected lines follow from the default parameters: the four-node
 * rings differ only in a2, and the redundancy ratios decide which subspaces survive.
 */
package org.i9.GCViz.CombinedClustering;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CombinedClusteringTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Nodes 0-3 and 4-7 are two rings joined by the edge 3-4, node 8 stands alone; a1 is 0.5
     * everywhere, a2 is 0.1 in ring A and node 8, 0.9 in ring B.
     */
    static GraphModel twoGroups() {
        GraphModel model = GraphModel.Factory.newInstance();
        model.getNodeTable().addColumn("a1", Double.class);
        model.getNodeTable().addColumn("a2", Double.class);
        Node[] n = new Node[9];
        for (int i = 0; i < n.length; i++) {
            n[i] = model.factory().newNode("n" + i);
            n[i].setAttribute("a1", 0.5);
            n[i].setAttribute("a2", i >= 4 && i < 8 ? 0.9 : 0.1);
            model.getUndirectedGraph().addNode(n[i]);
        }
        // Edge 3-4 joins the rings in a1 but is cut in any subspace with a2, where its ends differ
        // by 0.8, more than Epsilon; node 8 shares ring A's values but has no neighbours, so it is
        // never a core.
        int[][] edges = {{0, 1}, {1, 2}, {2, 3}, {3, 0}, {4, 5}, {5, 6}, {6, 7}, {7, 4}, {3, 4}};
        for (int[] e : edges) {
            model.getUndirectedGraph().addEdge(model.factory().newEdge(n[e[0]], n[e[1]], false));
        }
        return model;
    }

    private List<String> run(CombinedClustering c, GraphModel model, String algorithm) throws Exception {
        File out = tmp.newFile();
        c.execute(model, algorithm, out.getPath());
        return Files.readAllLines(out.toPath());
    }

    @Test
    public void dbcscFindsBothGroupsInTheSubspaceWhereTheyDiffer() throws Exception {
        // With R_dim 0.5 the rings in {a1, a2} are dropped, since the 8-node {a1} cluster holds
        // all their nodes and half their dimensions; the rings in {a2} share no dimension with it
        // and stay.
        assertEquals(Arrays.asList("1 0 8 0 1 2 3 4 5 6 7", "0 1 4 0 1 2 3", "0 1 4 4 5 6 7"),
                run(new CombinedClustering(), twoGroups(), "DB-CSC"));
    }

    @Test
    public void redundantClusterIsDroppedOnlyWhenBothRatiosAreMet() throws Exception {
        CombinedClustering c = new CombinedClustering();
        c.setR_dim(0.6);
        // At 0.6 the {a1, a2} rings survive instead, and the {a2} rings fall under them with both
        // ratios at 1.
        assertEquals(Arrays.asList("1 0 8 0 1 2 3 4 5 6 7", "1 1 4 0 1 2 3", "1 1 4 4 5 6 7"),
                run(c, twoGroups(), "DB-CSC"));
    }

    @Test
    public void gamerFindsTheDenseGroupsWithinWidth() throws Exception {
        // Triples inside or across the rings are also quasi-cliques, but each has at least two
        // thirds of its nodes in a ring that holds all its dimensions, so only the rings remain.
        assertEquals(Arrays.asList("1 1 4 0 1 2 3", "1 1 4 4 5 6 7"),
                run(new CombinedClustering(), twoGroups(), "GAMer"));
    }

    @Test
    public void graphWithoutNumericColumnGivesEmptyFile() throws Exception {
        GraphModel model = GraphModel.Factory.newInstance();
        model.getNodeTable().addColumn("name", String.class);
        for (int i = 0; i < 4; i++) {
            Node n = model.factory().newNode("n" + i);
            n.setAttribute("name", "x");
            model.getUndirectedGraph().addNode(n);
        }
        // With no numeric column d is 0, DB-CSC tries no subspace, and the file is still created
        // but left empty.
        assertEquals(List.of(), run(new CombinedClustering(), model, "DB-CSC"));
    }
}
