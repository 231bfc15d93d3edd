/*
 * Lays the graph out by force from a clustering result file, as CombinedClustering writes it:
 * repulsion between all node pairs, attraction along edges, and a stronger pull between two
 * members of a cluster whose values lie within epsilon of each other over that cluster's
 * dimensions (maximum norm when pInf, else the Lp norm). Runs a fixed number of cooling steps.
 */
package org.i9.GCViz.layout;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.gephi.graph.api.Edge;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.gephi.layout.spi.Layout;
import org.gephi.layout.spi.LayoutBuilder;
import org.gephi.layout.spi.LayoutProperty;
import org.i9.GCViz.CombinedClustering.CombinedClustering;
import org.openide.util.Exceptions;

public class GCVizLayout implements Layout {

    /**
     * Number of goAlgo steps before canAlgo turns false, and the denominator of the cooling limit.
     */
    private static final int STEPS = 300;
    /** Ideal edge length. */
    private static final double LENGTH = 30;
    /** How much harder a cluster pulls than an edge. */
    private static final double PULL = 10;
    private final LayoutBuilder builder;
    private GraphModel graphModel;
    private File clusteringFile;
    /**
     * Boxed and null until resetPropertiesValues or the setters run; initAlgo unboxes pInf, and p
     * when pInf is false, so they must be set before it.
     */
    private Double epsilon;
    private Double p;
    private Boolean pInf;
    /**
     * Snapshot of the visible nodes taken by initAlgo; spring endpoints and the member indices
     * read from the file are positions in this array.
     */
    private Node[] nodes;
    /** {source, target, weight}: the edges, then the pulled cluster pairs. */
    private List<double[]> springs;
    /**
     * Number of goAlgo calls since the last initAlgo.
     */
    private int step;

    public GCVizLayout(LayoutBuilder builder) {
        this.builder = builder;
    }

    /**
     * Needs setGraphModel first; each call rebuilds nodes and springs from scratch.
     */
    public void initAlgo() {
        Graph graph = graphModel.getGraphVisible();
        nodes = graph.getNodes().toArray();
        Map<Node, Integer> index = new HashMap<>();
        Random random = new Random();
        for (int i = 0; i < nodes.length; i++) {
            index.put(nodes[i], i);
            // Only nodes exactly at the origin get a random start in the square from -500 to 500:
            // nodes sharing one point have ux and uy of 0, so neither repulsion nor springs could
            // ever separate them.
            if (nodes[i].x() == 0 && nodes[i].y() == 0) {
                nodes[i].setX((float) (random.nextDouble() * 1000 - 500));
                nodes[i].setY((float) (random.nextDouble() * 1000 - 500));
            }
        }
        springs = new ArrayList<>();
        for (Edge e : graph.getEdges()) {
            springs.add(new double[]{index.get(e.getSource()), index.get(e.getTarget()), 1});
        }
        // The same columns CombinedClustering reads, so with d numeric columns each file line
        // starts with d flags.
        double[][] x = CombinedClustering.features(graphModel, nodes);
        // pInf overrides p; e.g. p = 2 with pInf false gives the Euclidean distance.
        double norm = pInf ? Double.POSITIVE_INFINITY : p;
        try {
            // A null file yields no lines, leaving only the edge springs.
            List<String> lines = clusteringFile == null ? List.of() : Files.readAllLines(clusteringFile.toPath());
            for (String line : lines) {
                // E.g. "0 1 4 0 1 2 3" with d = 2 gives s = {1}, a count of 4 and members 0, 1, 2
                // and 3.
                String[] t = line.trim().split(" ");
                int d = x[0].length;
                BitSet s = new BitSet();
                for (int i = 0; i < d; i++) {
                    // Only the exact token "1" selects a dimension; any other token leaves it out.
                    s.set(i, t[i].equals("1"));
                }
                int[] members = new int[Integer.parseInt(t[d])];
                for (int a = 0; a < members.length; a++) {
                    members[a] = Integer.parseInt(t[d + 1 + a]);
                }
                for (int a = 0; a < members.length; a++) {
                    for (int b = a + 1; b < members.length; b++) {
                        // A NaN distance fails this test, so members with a missing value in a
                        // chosen dimension get no pull; a pair found in two clusters gets two
                        // springs.
                        if (CombinedClustering.distance(x[members[a]], x[members[b]], s, norm) <= epsilon) {
                            springs.add(new double[]{members[a], members[b], PULL});
                        }
                    }
                }
            }
        } catch (IOException e) {
            // No readable file: the layout runs with no clusters.
        }
        // Resetting the counter lets canAlgo allow a full run of steps after each initAlgo.
        step = 0;
    }

    public void setGraphModel(GraphModel graphModel) {
        this.graphModel = graphModel;
    }

    public void goAlgo() {
        int n = nodes.length;
        double[] dx = new double[n], dy = new double[n];
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                double ux = nodes[i].x() - nodes[j].x(), uy = nodes[i].y() - nodes[j].y();
                // Repulsion has magnitude LENGTH squared over dist, i.e. 30 at distance 30; the
                // 0.01 floor keeps it finite for nearly coinciding nodes.
                double dist = Math.max(0.01, Math.hypot(ux, uy)), f = LENGTH * LENGTH / dist / dist;
                dx[i] += ux * f;
                dy[i] += uy * f;
                dx[j] -= ux * f;
                dy[j] -= uy * f;
            }
        }
        for (double[] s : springs) {
            int i = (int) s[0], j = (int) s[1];
            double ux = nodes[i].x() - nodes[j].x(), uy = nodes[i].y() - nodes[j].y();
            // Attraction has magnitude weight times dist squared over LENGTH, so an edge at
            // distance 30 pulls 30 and balances that pair's repulsion there, while a cluster
            // spring pulls ten times as hard.
            double f = s[2] * Math.hypot(ux, uy) / LENGTH;
            dx[i] -= ux * f;
            dy[i] -= uy * f;
            dx[j] += ux * f;
            dy[j] += uy * f;
        }
        // Each node moves along its force by at most a length that cools down to 0.
        double limit = 10 * LENGTH * (STEPS - step) / STEPS;
        for (int i = 0; i < n; i++) {
            double len = Math.hypot(dx[i], dy[i]);
            // A node with zero net force stays put, which also avoids dividing by zero.
            if (len > 0) {
                double scale = Math.min(len, limit) / len;
                nodes[i].setX((float) (nodes[i].x() + dx[i] * scale));
                nodes[i].setY((float) (nodes[i].y() + dy[i] * scale));
            }
        }
        step++;
    }

    public boolean canAlgo() {
        return step < STEPS;
    }

    public void endAlgo() {
    }

    /**
     * The getter and setter names are looked up by reflection; a name that matches no method
     * throws NoSuchMethodException, and the layout then returns no properties.
     */
    public LayoutProperty[] getProperties() {
        try {
            return new LayoutProperty[]{
                LayoutProperty.createProperty(this, Double.class, "Epsilon", "GCViz",
                "Largest distance over a cluster's dimensions at which two members are pulled together", "getEpsilon", "setEpsilon"),
                LayoutProperty.createProperty(this, Double.class, "p", "GCViz",
                "Exponent of the Lp norm", "getP", "setP"),
                LayoutProperty.createProperty(this, Boolean.class, "Maximum norm", "GCViz",
                "Use the maximum norm instead of the Lp norm", "getpInf", "setpInf")};
        } catch (NoSuchMethodException e) {
            Exceptions.printStackTrace(e);
            return new LayoutProperty[0];
        }
    }

    public void resetPropertiesValues() {
        epsilon = 0.1;
        p = 2.0;
        pInf = false;
        // The clustering file is not a layout property, so it is cleared here and must be set
        // again through setClusteringFile.
        clusteringFile = null;
    }

    public LayoutBuilder getBuilder() {
        return builder;
    }

    public void setClusteringFile(File clusteringFile) {
        this.clusteringFile = clusteringFile;
    }

    public Double getEpsilon() {
        return epsilon;
    }

    public void setEpsilon(Double epsilon) {
        this.epsilon = epsilon;
    }

    public Double getP() {
        return p;
    }

    public void setP(Double p) {
        this.p = p;
    }

    public Boolean getpInf() {
        return pInf;
    }

    public void setpInf(Boolean pInf) {
        this.pInf = pInf;
    }
}
