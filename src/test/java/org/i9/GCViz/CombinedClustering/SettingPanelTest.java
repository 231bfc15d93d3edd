/*
 * Fills both setting panels through their text fields and checks after unsetup that the bad entry
 * keeps its default while every other entry is applied.
 */
package org.i9.GCViz.CombinedClustering;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JTextField;
import org.junit.Test;

public class SettingPanelTest {

    /** Puts "abc" into the field showing 0.1 and "4" into every other field but the path. */
    private static void fill(Container panel) {
        // Only the panel's direct children are visited; GamerSettingPanel adds its fields straight
        // to itself through its GroupLayout, and the ".found" suffix singles out the path field.
        for (Component c : panel.getComponents()) {
            if (c instanceof JTextField) {
                JTextField f = (JTextField) c;
                if (!f.getText().endsWith(".found")) {
                    f.setText(f.getText().equals("0.1") ? "abc" : "4");
                }
            }
        }
    }

    @Test
    public void dbGraphUnsetupKeepsOldValueOfBadField() {
        DBGraphSettingPanel panel = new DBGraphSettingPanel();
        fill(panel);
        panel.unsetup();
        CombinedClustering c = panel.getCombinedClustering();
        assertEquals(0.1, c.getEpsilon(), 0);
        assertEquals(4, c.getK());
        assertEquals(4, c.getMin_pts());
        assertEquals(4, c.getS_min());
        assertEquals(4.0, c.getR_obj(), 0);
        assertEquals(4.0, c.getR_dim(), 0);
    }

    @Test
    public void gamerUnsetupKeepsOldValueOfBadField() {
        GamerSettingPanel panel = new GamerSettingPanel();
        fill(panel);
        panel.unsetup();
        CombinedClustering c = panel.getCombinedClustering();
        // W_max defaults to 0.1, so its field got "abc" and keeps 0.1, while gamma_min, from 0.5,
        // accepts 4.
        assertEquals(0.1, c.getW_max(), 0);
        assertEquals(4.0, c.getGamma_min(), 0);
        assertEquals(4, c.getN_min());
        assertEquals(4, c.getS_min());
        assertEquals(4.0, c.getR_obj(), 0);
        assertEquals(4.0, c.getR_dim(), 0);
    }
}
