/*
 * Names the two algorithms; the top component titles its setting dialogs with them.
 */
package org.i9.GCViz.CombinedClustering;

public class CombinedClusteringBuilder {

    public String getDBGraphName() {
        return "DB-CSC";
    }

    public String getGamerName() {
        return "GAMer";
    }
}
