/*
 * Holds the parameters of DB-CSC and GAMer and runs either on the visible graph of a model. A
 * node's feature vector is its values in the node table's numeric, non-property columns; its
 * neighbours are its graph neighbours, edges taken as undirected. The clusters found are ranked by
 * |O|*|S|, redundant ones are dropped, and the rest are written one per line as
 * "<0/1 flag per dimension> <number of nodes> <node indices>", indices into the graph's node order.
 */
package org.i9.GCViz.CombinedClustering;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.gephi.graph.api.Column;
import org.gephi.graph.api.Graph;
import org.gephi.graph.api.GraphModel;
import org.gephi.graph.api.Node;
import org.openide.util.Exceptions;

public class CombinedClustering {

    private int K = 2;
    private double Epsilon = 0.1;
    private int Min_pts = 3;
    private int S_min = 1;
    private double R_obj = 0.5;
    private double R_dim = 0.5;
    private double W_max = 0.1;
    private double Gamma_min = 0.5;
    private int N_min = 3;
    // State of one execute(): feature vectors, neighbour sets, and candidate clusters {O, S}.
    private double[][] x;
    private BitSet[] adj;
    private List<BitSet[]> found;

    /**
     * Feature vectors of the given nodes, in their order; the layout reads them too.
     */
    public static double[][] features(GraphModel model, Node[] nodes) {
        List<Column> columns = new ArrayList<>();
        for (Column c : model.getNodeTable()) {
            if (!c.isProperty() && Number.class.isAssignableFrom(c.getTypeClass())) {
                columns.add(c);
            }
        }
        double[][] f = new double[nodes.length][columns.size()];
        for (int i = 0; i < nodes.length; i++) {
            for (int j = 0; j < columns.size(); j++) {
                Object v = nodes[i].getAttribute(columns.get(j));
                f[i][j] = v == null ? Double.NaN : ((Number) v).doubleValue();
            }
        }
        return f;
    }

    /**
     * Distance of a and b over the dimensions in s: the Lp norm, or the maximum norm when p is
     * infinite. A missing value (NaN) makes it NaN, which is never within any bound.
     */
    public static double distance(double[] a, double[] b, BitSet s, double p) {
        double r = 0;
        for (int i = s.nextSetBit(0); i >= 0; i = s.nextSetBit(i + 1)) {
            double t = Math.abs(a[i] - b[i]);
            r = Double.isInfinite(p) ? Math.max(r, t) : r + Math.pow(t, p);
        }
        return Double.isInfinite(p) ? r : Math.pow(r, 1 / p);
    }

    public void execute(GraphModel model, String algorithm, String path) {
        Graph graph = model.getGraphVisible();
        Node[] nodes = graph.getNodes().toArray();
        x = features(model, nodes);
        int d = nodes.length == 0 ? 0 : x[0].length;
        Map<Node, Integer> index = new HashMap<>();
        for (int i = 0; i < nodes.length; i++) {
            index.put(nodes[i], i);
        }
        adj = new BitSet[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            adj[i] = new BitSet();
            for (Node u : graph.getNeighbors(nodes[i])) {
                adj[i].set(index.get(u));
            }
            adj[i].clear(i);
        }
        found = new ArrayList<>();
        if (algorithm.equals("DB-CSC")) {
            dbcsc(new BitSet(), -1, d);
        } else if (algorithm.equals("GAMer")) {
            BitSet all = new BitSet();
            all.set(0, d);
            gamer(new BitSet(), -1, all);
        }
        // Best first; a stable sort keeps ties in the order found.
        found.sort((a, b) -> quality(b) - quality(a));
        List<BitSet[]> taken = new ArrayList<>();
        for (BitSet[] c : found) {
            boolean redundant = false;
            for (BitSet[] t : taken) {
                redundant |= covered(c[0], t[0]) >= R_obj && covered(c[1], t[1]) >= R_dim;
            }
            if (!redundant) {
                taken.add(c);
            }
        }
        try (PrintWriter w = new PrintWriter(new FileWriter(path))) {
            for (BitSet[] c : taken) {
                StringBuilder line = new StringBuilder();
                for (int i = 0; i < d; i++) {
                    line.append(c[1].get(i) ? "1 " : "0 ");
                }
                line.append(c[0].cardinality());
                c[0].stream().forEach(v -> line.append(' ').append(v));
                w.println(line);
            }
        } catch (IOException e) {
            Exceptions.printStackTrace(e);
        }
    }

    private static int quality(BitSet[] c) {
        return c[0].cardinality() * c[1].cardinality();
    }

    /** |a∩b| / |a| */
    private static double covered(BitSet a, BitSet b) {
        BitSet c = (BitSet) a.clone();
        c.and(b);
        return (double) c.cardinality() / a.cardinality();
    }

    /**
     * DB-CSC: extends subspace s depth-first by each dimension after last, clusters the nodes in
     * it, and goes deeper only where a core exists.
     */
    private void dbcsc(BitSet s, int last, int d) {
        for (int j = last + 1; j < d; j++) {
            BitSet t = (BitSet) s.clone();
            t.set(j);
            if (densityClusters(t)) {
                dbcsc(t, j, d);
            }
        }
    }

    /**
     * Adds the maximal density-connected sets of subspace s; returns whether s has a core.
     */
    private boolean densityClusters(BitSet s) {
        int n = x.length;
        BitSet[] nk = new BitSet[n];
        BitSet cores = new BitSet();
        for (int v = 0; v < n; v++) {
            nk[v] = neighbourhood(v, s);
            cores.set(v, nk[v].cardinality() >= Min_pts);
        }
        BitSet done = new BitSet();
        for (int v = cores.nextSetBit(0); v >= 0; v = cores.nextSetBit(v + 1)) {
            if (done.get(v)) {
                continue;
            }
            BitSet o = new BitSet();
            Deque<Integer> queue = new ArrayDeque<>();
            queue.add(v);
            done.set(v);
            while (!queue.isEmpty()) {
                BitSet reached = nk[queue.poll()];
                o.or(reached);
                for (int u = reached.nextSetBit(0); u >= 0; u = reached.nextSetBit(u + 1)) {
                    if (cores.get(u) && !done.get(u)) {
                        done.set(u);
                        queue.add(u);
                    }
                }
            }
            if (s.cardinality() >= S_min) {
                found.add(new BitSet[]{o, s});
            }
        }
        return !cores.isEmpty();
    }

    /**
     * The nodes reached from v within K hops through nodes within Epsilon of v over s (v too).
     */
    private BitSet neighbourhood(int v, BitSet s) {
        BitSet reach = new BitSet();
        reach.set(v);
        BitSet frontier = reach;
        for (int h = 0; h < K && !frontier.isEmpty(); h++) {
            BitSet next = new BitSet();
            for (int u = frontier.nextSetBit(0); u >= 0; u = frontier.nextSetBit(u + 1)) {
                next.or(adj[u]);
            }
            next.andNot(reach);
            for (int u = next.nextSetBit(0); u >= 0; u = next.nextSetBit(u + 1)) {
                next.set(u, distance(x[v], x[u], s, Double.POSITIVE_INFINITY) <= Epsilon);
            }
            reach.or(next);
            frontier = next;
        }
        return reach;
    }

    /**
     * GAMer: extends node set o, whose values lie within W_max in the dimensions s, depth-first by
     * each node after last; a branch ends once fewer than S_min dimensions remain.
     */
    private void gamer(BitSet o, int last, BitSet s) {
        for (int v = last + 1; v < x.length; v++) {
            BitSet p = (BitSet) o.clone();
            p.set(v);
            BitSet t = (BitSet) s.clone();
            for (int i = s.nextSetBit(0); i >= 0; i = s.nextSetBit(i + 1)) {
                double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
                for (int u = p.nextSetBit(0); u >= 0; u = p.nextSetBit(u + 1)) {
                    min = Math.min(min, x[u][i]);
                    max = Math.max(max, x[u][i]);
                }
                t.set(i, max - min <= W_max);
            }
            if (t.cardinality() < S_min) {
                continue;
            }
            if (p.cardinality() >= N_min && quasiClique(p)) {
                found.add(new BitSet[]{p, t});
            }
            gamer(p, v, t);
        }
    }

    /**
     * Whether o is connected and each of its nodes has at least ceil(Gamma_min*(|o|-1))
     * neighbours in it.
     */
    private boolean quasiClique(BitSet o) {
        int need = (int) Math.ceil(Gamma_min * (o.cardinality() - 1));
        BitSet reach = new BitSet();
        reach.set(o.nextSetBit(0));
        for (int v = o.nextSetBit(0); v >= 0; v = o.nextSetBit(v + 1)) {
            BitSet in = (BitSet) adj[v].clone();
            in.and(o);
            if (in.cardinality() < need) {
                return false;
            }
        }
        // Grows reach through o until it stops changing.
        for (int size = 0; size < reach.cardinality();) {
            size = reach.cardinality();
            for (int v = reach.nextSetBit(0); v >= 0; v = reach.nextSetBit(v + 1)) {
                BitSet in = (BitSet) adj[v].clone();
                in.and(o);
                reach.or(in);
            }
        }
        return reach.equals(o);
    }

    public int getK() {
        return K;
    }

    public void setK(int K) {
        this.K = K;
    }

    public double getEpsilon() {
        return Epsilon;
    }

    public void setEpsilon(double Epsilon) {
        this.Epsilon = Epsilon;
    }

    public int getMin_pts() {
        return Min_pts;
    }

    public void setMin_pts(int Min_pts) {
        this.Min_pts = Min_pts;
    }

    public int getS_min() {
        return S_min;
    }

    public void setS_min(int S_min) {
        this.S_min = S_min;
    }

    public double getR_obj() {
        return R_obj;
    }

    public void setR_obj(double R_obj) {
        this.R_obj = R_obj;
    }

    public double getR_dim() {
        return R_dim;
    }

    public void setR_dim(double R_dim) {
        this.R_dim = R_dim;
    }

    public double getW_max() {
        return W_max;
    }

    public void setW_max(double W_max) {
        this.W_max = W_max;
    }

    public double getGamma_min() {
        return Gamma_min;
    }

    public void setGamma_min(double Gamma_min) {
        this.Gamma_min = Gamma_min;
    }

    public int getN_min() {
        return N_min;
    }

    public void setN_min(int N_min) {
        this.N_min = N_min;
    }
}
