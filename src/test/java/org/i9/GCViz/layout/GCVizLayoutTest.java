/*
 * Runs GCVizLayout on a fresh six-node graph whose nodes all carry a Double attribute "a" set to
 * 0.5, reading the grouping from a given file. It steps until canAlgo turns false and then returns
 * the nodes. One test checks that grouped nodes end nearer each other than to the rest; the other
 * checks that an unreadable path still lets the run end.
 */
package org.i9.GCViz.layout;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GCVizLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Node[] run(File file) {
        GraphModel model = GraphModel.Factory.newInstance();
        model.getNodeTable().addColumn("a", Double.class);
        for (int i = 0; i < 6; i++) {
            Node n = model.factory().newNode("n" + i);
            n.setAttribute("a", 0.5);
            model.getGraph().addNode(n);
        }
        GCVizLayout layout = new GCVizLayout(new GCVizLayoutBuilder());
        layout.setGraphModel(model);
        layout.resetPropertiesValues();
        layout.setClusteringFile(file);
        layout.initAlgo();
        // If canAlgo never turns false this loop, and so the test, hangs.
        while (layout.canAlgo()) {
            layout.goAlgo();
        }
        layout.endAlgo();
        return model.getGraph().getNodes().toArray();
    }

    private static double dist(Node a, Node b) {
        return Math.hypot(a.x() - b.x(), a.y() - b.y());
    }

    @Test
    public void clusterMembersEndCloserThanOtherNodes() throws Exception {
        File file = tmp.newFile();
        Files.writeString(file.toPath(), "1 3 0 1 2\n");
        Node[] n = run(file);
        // inside is the largest of the three pairwise distances among nodes 0–2, the nodes the
        // assertions treat as this file line's group; each of the nine pairs across to nodes 3–5
        // must be farther apart.
        double inside = Math.max(dist(n[0], n[1]), Math.max(dist(n[1], n[2]), dist(n[0], n[2])));
        for (int i = 0; i < 3; i++) {
            for (int j = 3; j < 6; j++) {
                assertTrue(inside < dist(n[i], n[j]));
            }
        }
    }

    @Test
    public void missingFileStillEnds() {
        // Passes as long as run returns without throwing.
        run(new File(""));
    }
}
