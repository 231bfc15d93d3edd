/*
 * Fetches three localized strings from this package's NetBeans resource bundle, each keyed by its
 * method's own name; the top component takes its window name and tooltip from two of them.
 */
package org.i9.GCViz.CombinedClustering;

import org.openide.util.NbBundle;

class Bundle {
    private Bundle() {
    }

    static String CTL_CombinedClusteringAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CombinedClusteringAction");
    }

    static String CTL_CombinedClusteringTopComponent() {
        return NbBundle.getMessage(Bundle.class, "CTL_CombinedClusteringTopComponent");
    }

    static String HINT_CombinedClusteringTopComponent() {
        return NbBundle.getMessage(Bundle.class, "HINT_CombinedClusteringTopComponent");
    }
}
