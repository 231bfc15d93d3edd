/*
 * Drives the clustering window end to end: a sample graph is opened through Host, a
 * CombinedClusteringTopComponent is built, and the result-file fields of its dbgraph and gamer
 * panels, reached by reflection, are pointed into a temporary folder. An algorithm is then chosen
 * in the combo boxes and the Run button clicked, after which node x positions are polled until
 * they move and the layout stops. The tests check the written file's lines or its absence. The
 * settings test registers a DialogDisplayer in MainLookup that answers a fixed option, so no real
 * dialog is shown.
 */
package org.i9.GCViz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.gephi.graph.api.GraphController;
import org.gephi.graph.api.Node;
import org.gephi.layout.api.LayoutController;
import org.i9.GCViz.CombinedClustering.CombinedClusteringTopComponent;
import org.i9.GCViz.CombinedClustering.DBGraphSettingPanel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.core.startup.MainLookup;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;

/** The run job as the host joins it: sample graph, window, combo box, run button, layout. */
public class RunTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** All components below c, depth first. */
    private static List<Component> all(Container c, List<Component> into) {
        // Each child is added before its own descendants, so the list holds every nested
        // component, not only direct children.
        for (Component child : c.getComponents()) {
            into.add(child);
            if (child instanceof Container) {
                all((Container) child, into);
            }
        }
        return into;
    }

    /** Selects the given combo entry, then clicks the button with the given text. */
    private static void click(Container window, String algorithm, String button) {
        // Every combo box found gets the item, not only the first; on a non-editable combo, an
        // item missing from its list leaves the selection unchanged.
        for (Component c : all(window, new ArrayList<>())) {
            if (c instanceof JComboBox) {
                ((JComboBox<?>) c).setSelectedItem(algorithm);
            }
        }
        for (Component c : all(window, new ArrayList<>())) {
            // Every button whose text matches exactly is clicked, so two buttons labelled alike
            // would both fire.
            if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(button)) {
                ((AbstractButton) c).doClick();
            }
        }
    }

    /** Runs the given combo entry with its result file in the temporary folder; with laysOut the nodes must move. */
    private File run(String algorithm, boolean laysOut) throws Exception {
        Host.open(new File("src/test/resources/sample.gexf"));
        CombinedClusteringTopComponent window = new CombinedClusteringTopComponent();
        assertEquals(NbBundle.getMessage(CombinedClusteringTopComponent.class, "CTL_CombinedClusteringTopComponent"), window.getName());
        // Both panels get this same path, so whichever algorithm runs writes here, and the
        // placeholder test can check that nothing was written.
        File out = new File(tmp.getRoot(), "result.found");
        for (String name : new String[]{"dbgraph", "gamer"}) {
            Field f = CombinedClusteringTopComponent.class.getDeclaredField(name);
            f.setAccessible(true);
            for (Component c : all((Container) f.get(window), new ArrayList<>())) {
                // Only fields whose current text ends in ".found" are rewritten, leaving the other
                // settings at their defaults.
                if (c instanceof JTextField && ((JTextField) c).getText().endsWith(".found")) {
                    ((JTextField) c).setText(out.getPath());
                }
            }
        }
        // Positions are read before the click; only x is compared afterwards.
        Node[] nodes = Lookup.getDefault().lookup(GraphController.class).getGraphModel().getGraph().getNodes().toArray();
        float[] before = new float[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            before[i] = nodes[i].x();
        }
        click(window, algorithm, "Run");
        // The layout runs in the background: wait until it has moved the nodes, then until it ends.
        LayoutController layout = Lookup.getDefault().lookup(LayoutController.class);
        float[] after = before.clone();
        // && binds tighter than ||, so polling continues while, with laysOut, nothing has moved
        // yet, or while the layout still runs. It is capped at 500 × 20 ms, about 10 s; without
        // laysOut only the running flag keeps it going.
        for (int wait = 0; wait < 500 && (laysOut && Arrays.equals(before, after) || layout.getModel().isRunning()); wait++) {
            Thread.sleep(20);
            for (int i = 0; i < nodes.length; i++) {
                after[i] = nodes[i].x();
            }
        }
        // With laysOut at least one x must differ; without it every x must be unchanged.
        assertEquals(laysOut, !Arrays.equals(before, after));
        return out;
    }

    @Test
    public void dbcscWritesBothGroupsAndLaysOut() throws Exception {
        File out = run("DB-CSC", true);
        // Both algorithms must produce these same two lines for the sample graph.
        assertEquals(Arrays.asList("1 1 5 0 1 2 3 4", "1 1 5 5 6 7 8 9"), Files.readAllLines(out.toPath()));
    }

    @Test
    public void gamerWritesBothGroupsAndLaysOut() throws Exception {
        File out = run("GAMer", true);
        assertEquals(Arrays.asList("1 1 5 0 1 2 3 4", "1 1 5 5 6 7 8 9"), Files.readAllLines(out.toPath()));
    }

    @Test
    public void placeholderWritesNoFile() throws Exception {
        // The placeholder entry must neither write the file nor move any node.
        assertFalse(run("Select the algorithm...", false).exists());
    }

    /** Settings with a dialog that answers Cancel, then OK: only OK applies the edited epsilon. */
    @Test
    public void settingsAppliesOnOkOnly() throws Exception {
        CombinedClusteringTopComponent window = new CombinedClusteringTopComponent();
        Field f = CombinedClusteringTopComponent.class.getDeclaredField("dbgraph");
        f.setAccessible(true);
        DBGraphSettingPanel panel = (DBGraphSettingPanel) f.get(window);
        for (Component c : all(panel, new ArrayList<>())) {
            // The field showing "0.1" holds epsilon; it stays at "0.5" for both rounds below.
            if (c instanceof JTextField && ((JTextField) c).getText().equals("0.1")) {
                ((JTextField) c).setText("0.5");
            }
        }
        // Cancel comes first, so epsilon must still be 0.1 afterwards; OK then must apply the 0.5
        // still typed in.
        for (Object answer : new Object[]{NotifyDescriptor.CANCEL_OPTION, NotifyDescriptor.OK_OPTION}) {
            DialogDisplayer dialogs = new DialogDisplayer() {
                @Override
                public Object notify(NotifyDescriptor descriptor) {
                    return answer;
                }

                @Override
                public Dialog createDialog(DialogDescriptor descriptor) {
                    // Throwing here fails the test if the settings code builds a dialog instead of
                    // calling notify.
                    throw new UnsupportedOperationException();
                }
            };
            MainLookup.register(dialogs);
            try {
                click(window, "DB-CSC", "Settings");
            } finally {
                // Unregistering in finally keeps a later lookup from finding this round's
                // displayer, even when the click throws.
                MainLookup.unregister(dialogs);
            }
            assertEquals(answer == NotifyDescriptor.OK_OPTION ? 0.5 : 0.1, panel.getCombinedClustering().getEpsilon(), 0);
        }
    }
}
