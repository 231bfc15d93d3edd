/*
 * Builds GCVizLayout, the layout that places the graph from a clustering result file.
 */
package org.i9.GCViz.layout;

import javax.swing.Icon;
import javax.swing.JPanel;

import org.gephi.layout.spi.Layout;
import org.gephi.layout.spi.LayoutBuilder;
import org.gephi.layout.spi.LayoutUI;

public class GCVizLayoutBuilder implements LayoutBuilder {

    /**
     * No icon, no simple panel, and -1 for both ranks; only the description carries information.
     */
    private final LayoutUI ui = new LayoutUI() {
        public String getDescription() {
            return "Force-directed layout that draws together the members of each subspace cluster";
        }

        public Icon getIcon() {
            return null;
        }

        public JPanel getSimplePanel(Layout layout) {
            return null;
        }

        public int getQualityRank() {
            return -1;
        }

        public int getSpeedRank() {
            return -1;
        }
    };

    public String getName() {
        return "GCViz Layout";
    }

    public LayoutUI getUI() {
        return ui;
    }

    /**
     * Each call makes a new layout that holds this builder, which its getBuilder then returns.
     */
    public Layout buildLayout() {
        return new GCVizLayout(this);
    }
}
